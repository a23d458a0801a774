/*
 * Runs the IBaseDao bean from the shipped Spring files against H2, covering entity lifecycle, HQL,
 * SQL, criteria, paging, named statements, sequences and plain JDBC. One context is loaded per
 * class, and GenericDaoTest reuses it through the static helpers. Each test body runs inside
 * inTransaction, which always ends in rollback, so rows saved by one test are never visible to
 * another and counts such as three users stay exact.
 */
package com.melvavo.framework.orm.hibernate.dao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.hibernate.SessionFactory;
import org.hibernate.criterion.Order;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

import com.melvavo.framework.common.PageResults;
import com.melvavo.framework.utils.EntityList;
import com.melvavo.framework.utils.RowMapper;

/**
 * Runs the DAOs on the shipped Spring files, as a web application on H2 loads them.
 */
public class BaseDaoTest {
    /**
     * Shared by every test here and by GenericDaoTest; loadContext must run before inTransaction
     * or sessionFactory is called.
     */
    private static ClassPathXmlApplicationContext context;

    private static IBaseDao dao;

    @BeforeClass
    public static void loadContext() {
        context = new ClassPathXmlApplicationContext("spring/corebean/core-context-center.xml",
                "spring/corebean/H2-context-base.xml");
        dao = (IBaseDao) context.getBean("baseDao");
    }

    @AfterClass
    public static void closeContext() {
        context.close();
    }

    /**
     * Runs the work in a transaction of the shipped transaction manager, rolled back at its end.
     */
    static void inTransaction(final Runnable work) {
        // setRollbackOnly comes after work.run(); if an assertion fails first, the thrown Error
        // also makes TransactionTemplate roll back.
        new TransactionTemplate((PlatformTransactionManager) context.getBean("transactionManager"))
                .execute(new TransactionCallbackWithoutResult() {
                    protected void doInTransactionWithoutResult(TransactionStatus status) {
                        work.run();
                        status.setRollbackOnly();
                    }
                });
    }

    static SessionFactory sessionFactory() {
        return (SessionFactory) context.getBean("sessionFactory");
    }

    @Test
    public void savesLoadsUpdatesAndDeletesEntities() {
        inTransaction(new Runnable() {
            public void run() {
                User user = new User("ann", 30);
                Long id = (Long) dao.save(user);
                assertTrue(dao.contains(user));
                // Flush writes the insert, and clear empties the session, so the following load
                // reads the row from the table instead of returning the same instance.
                dao.flush();
                dao.clear();

                User loaded = (User) dao.loadEntityInfo(User.class, id);
                assertEquals("ann", loaded.getName());
                loaded.setAge(31);
                dao.update(loaded);
                dao.flush();
                // Reading AGE with plain SQL after the flush proves the update reached the table,
                // not just the session.
                assertEquals(Long.valueOf(31), dao.queryForLong("select AGE from T_USER where ID = ?", new Object[] { id }));

                // Clearing leaves no managed User with this id, so merge copies the detached state
                // onto an instance it loads itself.
                dao.clear();
                User detached = new User("anne", 32);
                detached.setId(id);
                dao.merge(detached);
                dao.flush();
                assertEquals("anne", ((User) dao.getEntityInfo(User.class, id)).getName());

                // The first delete returns true because a row was removed; the second returns
                // false, covering a missing id.
                assertTrue(dao.deleteById(User.class, id));
                assertFalse(dao.deleteById(User.class, id));
                assertNull(dao.getEntityInfo(User.class, id));
            }
        });
    }

    @Test
    public void queriesByHqlSqlCriteriaAndPage() {
        inTransaction(new Runnable() {
            public void run() {
                dao.saveAll(java.util.Arrays.asList(new User("a", 10), new User("b", 20), new User("c", 30)));
                dao.flush();

                // Saved ages are 10, 20 and 30, so age > 15 matches two users.
                assertEquals(2, dao.getListByHQL("from User where age > ?", 15).size());
                assertEquals(Long.valueOf(3), dao.countByHql("select count(*) from User"));
                List<User> byCriteria = dao.loadCriteriaInfo(User.class, Collections.singletonMap("name", "b"));
                assertEquals(Integer.valueOf(20), byCriteria.get(0).getAge());

                List<Map> maps = dao.queryListForMap("select NAME from T_USER where AGE = ?", new Object[] { 30 });
                assertEquals("c", maps.get(0).get("NAME"));

                List entities = dao.queryListForEntity("select {u.*} from T_USER u order by u.AGE", null,
                        new EntityList().put("u", User.class));
                assertEquals("a", ((User) entities.get(0)).getName());

                // rowNum starts at 0, so the first row in descending age order (c, age 30) maps to
                // "0c".
                List<Object> mapped = dao.queryListBySql("select NAME from T_USER order by AGE desc", new RowMapper() {
                    public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
                        return rowNum + rs.getString(1);
                    }
                });
                assertEquals("0c", mapped.get(0));

                // Page 2 of size 2 over three users sorted by age leaves one row, the oldest, c;
                // the total still counts all three.
                PageResults page = new PageResults(2, 2);
                List rows = dao.findListByPage("from User u order by u.age", null, page);
                assertEquals(3, page.getTotalCount());
                assertEquals(1, rows.size());
                assertEquals("c", ((User) page.getResults().get(0)).getName());

                // Page 1 of size 2 holds a and b, so index 1 is b.
                page = new PageResults(1, 2);
                dao.queryPageMap("select NAME from T_USER where AGE > ? order by AGE", new Object[] { 5 }, page);
                assertEquals(3, page.getTotalCount());
                assertEquals("b", ((Map) page.getResults().get(1)).get("NAME"));

                // One row per page, sorted by age descending, puts c alone on page 1.
                User[] pageOne = (User[]) dao.findListByPage(User.class, new Order[] { Order.desc("age") }, new PageResults(1, 1))
                        .toArray(new User[0]);
                assertEquals("c", pageOne[0].getName());
            }
        });
    }

    @Test
    public void queriesFromStatementsSequencesAndJdbc() {
        inTransaction(new Runnable() {
            public void run() {
                dao.save(new User("d", 40));
                dao.flush();

                // The value object's age 18 differs from the stored 40, and getParam is expected
                // to yield its name and age in that order.
                User vo = new User("d", 18);
                String sql = dao.getSQL("findUser", vo);
                assertArrayEquals(new Object[] { "d", 18 }, dao.getParam("findUser", vo));
                // Column 1 of the first returned row is expected to hold the name.
                assertEquals("d", ((Object[]) dao.queryListBySQL(sql, dao.getParam("findUser", vo)).get(0))[1]);
                assertEquals(vo.getAge(), dao.getMapParam("findUser", vo).get("age"));

                // Two successive calls must differ by exactly one.
                long next = dao.getSQNextValue("select next value for SEQ_USER");
                assertEquals(next + 1, dao.getSQNextValue("select next value for SEQ_USER").longValue());

                assertTrue(dao.executeByJdbc("update T_USER set AGE = ? where NAME = ?", new Object[] { 41, "d" }));
                // A failing statement yields false here rather than an exception.
                assertFalse(dao.executeByJdbc("update NO_TABLE set X = 1", null));
                // The named :name parameter is bound from the map key "name".
                List<Map<String, Object>> rows = dao.queryListForMapJdbc("select AGE from T_USER where NAME = :name",
                        Collections.<String, Object> singletonMap("name", "d"));
                assertEquals(41, rows.get(0).get("AGE"));
            }
        });
    }
}
