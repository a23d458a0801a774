/*
 * Checks that a GenericDao subclass typed on User saves, loads, queries, updates and deletes users
 * without being given the class, using BaseDaoTest's shared context and its rolled-back
 * transactions.
 */
package com.melvavo.framework.orm.hibernate.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.math.BigInteger;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class GenericDaoTest {

    @BeforeClass
    public static void loadContext() {
        BaseDaoTest.loadContext();
    }

    @AfterClass
    public static void closeContext() {
        BaseDaoTest.closeContext();
    }

    @Test
    public void worksOnTheTypeOfTheSubclass() {
        // The anonymous subclass records User as its superclass's type argument; the instance
        // initialiser supplies the session factory because this object is not a Spring bean.
        final GenericDaoI<User> dao = new GenericDao<User>() {
            {
                setSessionFactory(BaseDaoTest.sessionFactory());
            }
        };
        BaseDaoTest.inTransaction(new Runnable() {
            public void run() {
                Long id = (Long) dao.save(new User("eve", 50));
                dao.save(new User("fay", 60));
                assertEquals("eve", dao.getById(id).getName());
                assertEquals(2, dao.find().size());

                Map<String, Object> params = Collections.<String, Object> singletonMap("age", 55);
                List<User> older = dao.findByHql("from User where age > :age", params);
                assertEquals("fay", older.get(0).getName());
                // Only the 50-year-old user is younger than 55, so the count is 1.
                assertEquals(Long.valueOf(1), dao.countByHql("select count(*) from User where age < ?", new Object[] { 55 }));
                // Only the 60-year-old user is older than 55, so one row changes, to age 61.
                assertEquals(1, dao.executeHql("update User set age = 61 where age > :age", params));
                assertEquals(BigInteger.valueOf(1), dao.countBySql("select count(*) from T_USER where AGE = :age",
                        Collections.<String, Object> singletonMap("age", 61)));
                // With rows ordered by age, the arguments 2 and 1 are expected to return just the
                // second row, the 60-year-old user.
                List<Map> second = dao.findBySql("select NAME from T_USER order by AGE", 2, 1);
                assertEquals("fay", second.get(0).get("NAME"));

                dao.delete(id);
                assertNull(dao.getById(id));
            }
        });
    }
}
