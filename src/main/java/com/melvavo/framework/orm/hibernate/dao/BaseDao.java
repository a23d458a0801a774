/*
 * Offers entity CRUD, Criteria lookups, HQL and native SQL queries, counts and paged reads, all on
 * the session returned by getSession, plus a few plain JDBC calls through jdbcTemplate.
 * setSessionFactory must run before any other method, because both the session and the template
 * come from it. Positional parameters for Hibernate queries pass through setParameters, bound from
 * index 0, and most paged reads go through list or page, which turn a 1-based page number into a
 * row offset. Methods that fill PageResults run a separate count query first with the same
 * parameters: derived by getCountHql for HQL, getCountSQL for SQL, or a rowCount projection for an
 * entity type.
 */
package com.melvavo.framework.orm.hibernate.dao;

import com.melvavo.framework.common.PageResults;
import com.melvavo.framework.orm.hibernate.statement.HibernateStatementSessionFactoryBean;
import com.melvavo.framework.utils.EntityList;
import com.melvavo.framework.utils.RowMapper;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.transform.ResultTransformer;
import org.hibernate.transform.Transformers;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.orm.hibernate3.SessionFactoryUtils;

/**
 * 基于Hibernate的Dao实现
 * <p>
 * 通过SessionFactory的当前Session操作数据库，JDBC操作使用SessionFactory的同一个dataSource
 * </p>
 */
public class BaseDao implements IBaseDao {
    private static final Log logger = LogFactory.getLog(BaseDao.class);

    private SessionFactory sessionFactory;

    /**
     * Used only by queryListBySql, queryListForMapJdbc and executeByJdbc; these bypass the
     * Hibernate session.
     */
    private NamedParameterJdbcTemplate jdbcTemplate;

    public void setSessionFactory(SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
        this.jdbcTemplate = new NamedParameterJdbcTemplate(SessionFactoryUtils.getDataSource(sessionFactory));
    }

    /**
     * Package-private so that GenericDao, in the same package, can build queries on the same
     * session; nothing here opens or closes sessions.
     */
    Session getSession() {
        return sessionFactory.getCurrentSession();
    }

    /**
     * 设置位置参数（从0开始）
     */
    static Query setParameters(Query query, Object[] paramList) {
        // A null array leaves the query unbound, which is how the no-parameter overloads pass
        // "nothing". Element i binds the i-th "?", so {"a", 5} binds "a" to the first and 5 to the
        // second.
        if (paramList != null) {
            for (int i = 0; i < paramList.length; i++)
                query.setParameter(i, paramList[i]);
        }
        return query;
    }

    /**
     * 设置命名参数
     */
    static Query setNamedParameters(Query query, Map<String, Object> params) {
        if (params != null)
            query.setProperties(params);
        return query;
    }

    /**
     * 按页号（从1开始）读取一页
     */
    static List list(Query query, int pageNo, int pageSize) {
        // pageNo must start at 1: page 3 with pageSize 20 skips 40 rows and reads rows 40 to 59.
        return query.setFirstResult((pageNo - 1) * pageSize).setMaxResults(pageSize).list();
    }

    /**
     * Sets results but not totalCount; every caller sets totalCount before calling this.
     */
    private static List page(Query query, PageResults pageResults) {
        List results = list(query, pageResults.getPageNo(), pageResults.getPageSize());
        pageResults.setResults(results);
        return results;
    }

    /**
     * Entities are added in vt's iteration order, under their key as alias when one is given,
     * otherwise without an alias.
     */
    private static SQLQuery addEntities(SQLQuery query, EntityList vt) {
        for (Iterator<EntityList.Entity> it = vt.iterator(); it.hasNext();) {
            EntityList.Entity entity = it.next();
            if (entity.getKey() == null)
                query.addEntity(entity.getEntity());
            else
                query.addEntity(entity.getKey(), entity.getEntity());
        }
        return query;
    }

    private Criteria createCriteria(Class type, Order[] orderList) {
        Criteria criteria = getSession().createCriteria(type);
        // A null orderList means no ordering; orders are added in array order, so the first one is
        // the primary sort key.
        if (orderList != null) {
            for (int i = 0; i < orderList.length; i++)
                criteria.addOrder(orderList[i]);
        }
        return criteria;
    }

    /**
     * Counts the rows of an HQL query: its select and order by clauses are dropped.
     */
    private static String getCountHql(String hql) {
        // Searches the lower-cased copy but cuts the original text, so identifier case is kept.
        // Example: "select u from User u where u.age > ? order by u.name" becomes "select count(*)
        // from User u where u.age > ? ". The first "from" in the text is taken as the main clause;
        // text without "from" makes substring throw StringIndexOutOfBoundsException.
        String lower = hql.toLowerCase();
        int orderBy = lower.lastIndexOf("order by");
        return "select count(*) " + hql.substring(lower.indexOf("from"), orderBy < 0 ? hql.length() : orderBy);
    }

    /**
     * Statement text and parameters come from static lookups on
     * HibernateStatementSessionFactoryBean, independent of this DAO's session factory.
     */
    public String getSQL(String condition) {
        return HibernateStatementSessionFactoryBean.getStatementText(condition);
    }

    public String getSQL(String condition, Object to_be_join_on) {
        return HibernateStatementSessionFactoryBean.getStatementText(condition, to_be_join_on);
    }

    public Object[] getParam(String condition, Object to_be_join_on) {
        return HibernateStatementSessionFactoryBean.getStatementParam(condition, to_be_join_on);
    }

    public Map getMapParam(String condition, Object to_be_join_on) {
        return HibernateStatementSessionFactoryBean.getStatementParamMap(condition, to_be_join_on);
    }

    public Serializable save(Object dto) {
        return getSession().save(dto);
    }

    /**
     * Saves in iteration order; if one save fails, the earlier entities have already been passed
     * to the session.
     */
    public void saveAll(final Collection dtoList) {
        for (Object dto : dtoList)
            save(dto);
    }

    public void saveOrUpdate(Object dto) {
        getSession().saveOrUpdate(dto);
    }

    public Object loadEntityInfo(Class type, Serializable primaryKey) {
        // load may return an uninitialised proxy that fails only on first access when no row
        // exists; getEntityInfo returns null instead.
        return getSession().load(type, primaryKey);
    }

    public Object getEntityInfo(Class type, Serializable primaryKey) {
        return getSession().get(type, primaryKey);
    }

    public boolean contains(Object dto) {
        return getSession().contains(dto);
    }

    public void delete(final Object dto) {
        getSession().delete(dto);
    }

    public boolean deleteById(Class type, Serializable primaryKey) {
        // Uses get rather than load, so a missing row yields false instead of an exception, at the
        // cost of a select before the delete.
        Object dto = getEntityInfo(type, primaryKey);
        if (dto == null)
            return false;
        delete(dto);
        return true;
    }

    public void deleteAll(final Collection dtoList) {
        for (Object dto : dtoList)
            delete(dto);
    }

    public List loadAllInfo(Class type, Order[] orderList) {
        return createCriteria(type, orderList).list();
    }

    /**
     * startIndex is a 0-based row offset, not a page number.
     */
    public List loadAllInfo(Class type, Order[] orderList, int startIndex, int pageSize) {
        return createCriteria(type, orderList).setFirstResult(startIndex).setMaxResults(pageSize).list();
    }

    public List loadCriteriaInfo(Class type, List<Criterion> conditionList, Order[] orderList) {
        Criteria criteria = createCriteria(type, orderList);
        // conditionList must not be null; Criteria.add joins the conditions with AND.
        for (Criterion condition : conditionList)
            criteria.add(condition);
        return criteria.list();
    }

    public List loadCriteriaInfo(Class type, String[] propertyNames, Object[] values) {
        Criteria criteria = createCriteria(type, null);
        // Names and values are paired by index, so values needs at least as many elements as
        // propertyNames.
        for (int i = 0; i < propertyNames.length; i++)
            criteria.add(Restrictions.eq(propertyNames[i], values[i]));
        return criteria.list();
    }

    public List loadCriteriaInfo(Class type, Map conditionMap) {
        return createCriteria(type, null).add(Restrictions.allEq(conditionMap)).list();
    }

    public List loadCriteriaInfo(Class type, Projection projection, Order[] orderList) {
        return createCriteria(type, orderList).setProjection(projection).list();
    }

    public int count(Class type) {
        // Cast through Number so that either an Integer or a Long count works; intValue truncates
        // counts above Integer.MAX_VALUE.
        return ((Number) createCriteria(type, null).setProjection(Projections.rowCount()).uniqueResult()).intValue();
    }

    public int count(String hql, Object[] paramList) {
        // The same paramList fits the derived count query only if the dropped select and order by
        // clauses contained no parameters.
        return countByHql(getCountHql(hql), paramList).intValue();
    }

    public void executeHql(String hql, Object... paramList) {
        // The updated row count is discarded.
        setParameters(getSession().createQuery(hql), paramList).executeUpdate();
    }

    public void executeSql(String sql, Object... paramList) {
        updateSQL(sql, paramList);
    }

    public Object getEntityByHQL(String hql, Object... paramList) {
        // uniqueResult returns null for no row and throws NonUniqueResultException for more than
        // one.
        return setParameters(getSession().createQuery(hql), paramList).uniqueResult();
    }

    public void merge(Object obj) {
        getSession().merge(obj);
    }

    public void flush() {
        getSession().flush();
    }

    public void clear() {
        getSession().clear();
    }

    public Object getEntityBySQL(String sql, Object... paramList) {
        return setParameters(createSQLQuery(sql), paramList).uniqueResult();
    }

    public List<Object> getListByHQL(String hql, Object... paramList) {
        return queryListByQuery(getSession().createQuery(hql), paramList);
    }

    public List<Object> getListBySQL(String sql, Object... paramList) {
        return queryListBySQL(sql, paramList);
    }

    public List<Object> queryListBySql(String sql, final RowMapper rowMapper, Object... paramList) {
        // Runs through the JDBC template with positional "?" parameters, adapting the framework
        // RowMapper to Spring's.
        return jdbcTemplate.getJdbcOperations().query(sql, paramList, new org.springframework.jdbc.core.RowMapper<Object>() {
            public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
                return rowMapper.mapRow(rs, rowNum);
            }
        });
    }

    public List findListByPage(Class type, Order[] orderList, PageResults pageResults) {
        // Two separate queries: the rowCount, then the page at offset (pageNo - 1) * pageSize, so
        // pageNo 2 with pageSize 10 starts at row 10.
        pageResults.setTotalCount(count(type));
        List results = loadAllInfo(type, orderList, (pageResults.getPageNo() - 1) * pageResults.getPageSize(),
                pageResults.getPageSize());
        pageResults.setResults(results);
        return results;
    }

    public void refresh(Object obj) {
        getSession().refresh(obj);
    }

    public void update(Object obj) {
        getSession().update(obj);
    }

    public Long countByHql(String hql, Object... paramList) {
        // hql must already be a query returning one number; a query returning no row makes
        // longValue throw NullPointerException.
        return ((Number) getEntityByHQL(hql, paramList)).longValue();
    }

    public PageResults findPageByFetchedHql(String hql, String countHql, int pageNo, int pageSize, Object... paramList) {
        PageResults pageResults = new PageResults(pageNo, pageSize);
        // The caller supplies the count query instead of having it derived, and it receives the
        // same paramList, so it must use the same positional parameters.
        pageResults.setTotalCount(countByHql(countHql, paramList).intValue());
        page(setParameters(getSession().createQuery(hql), paramList), pageResults);
        return pageResults;
    }

    public List findListByPage(String hql, Object[] arg, PageResults pageResults) {
        pageResults.setTotalCount(count(hql, arg));
        return page(setParameters(getSession().createQuery(hql), arg), pageResults);
    }

    public List findListByPageMap(String hql, Object[] arg, PageResults pageResults) {
        pageResults.setTotalCount(count(hql, arg));
        // Rows come back as maps keyed by the HQL select aliases.
        return page(setParameters(getSession().createQuery(hql), arg).setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP),
                pageResults);
    }

    public SQLQuery createSQLQuery(String sql) {
        return getSession().createSQLQuery(sql);
    }

    public String getCountSQL(String sql) {
        // The derived table needs a name, hence count_table. Example: "select id from t" becomes
        // "select count(*) from (select id from t) count_table".
        return "select count(*) from (" + sql + ") count_table";
    }

    public List queryList(Query query, Object[] paramList, ResultTransformer rt) {
        return setParameters(query, paramList).setResultTransformer(rt).list();
    }

    public List queryList(String hql, Object[] paramList, ResultTransformer rt) {
        return queryList(getSession().createQuery(hql), paramList, rt);
    }

    public List queryListBySQL(String sql) {
        return queryListBySQL(sql, null);
    }

    public List queryListBySQL(String sql, Object[] paramList) {
        return queryListByQuery(createSQLQuery(sql), paramList);
    }

    public List queryListByQuery(Query query, Object[] paramList) {
        return setParameters(query, paramList).list();
    }

    public List queryListForMap(String sql) {
        return queryListForMap(sql, null);
    }

    public List queryListForMap(String sql, Object[] paramList) {
        return queryListForMap(createSQLQuery(sql), paramList);
    }

    public List queryListForMap(Query query, Object[] paramList) {
        return queryList(query, paramList, Transformers.ALIAS_TO_ENTITY_MAP);
    }

    public List queryListForMap(String sql, Object[] paramList, int startIndex, int pageSize) {
        // startIndex is a 0-based row offset here, unlike the pageNo of the entity overload.
        return setParameters(createSQLQuery(sql), paramList).setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP)
                .setFirstResult(startIndex).setMaxResults(pageSize).list();
    }

    public List queryListForEntity(SQLQuery sqlQuery, Object[] paramList, EntityList vt) {
        // addEntities and setParameters both work on the same query object, so the entities and
        // the bindings end up on one query.
        return setParameters(addEntities(sqlQuery, vt), paramList).list();
    }

    public List queryListForEntity(String sql, Object[] paramList, EntityList vt) {
        return queryListForEntity(createSQLQuery(sql), paramList, vt);
    }

    public List queryListForEntity(String sql, Object[] paramList, EntityList vt, int pageNo, int pageSize) {
        return list(setParameters(addEntities(createSQLQuery(sql), vt), paramList), pageNo, pageSize);
    }

    public Long queryForLong(String sql) {
        return queryForLong(sql, null);
    }

    public Long queryForLong(String sql, Object[] paramList) {
        // The native query must yield one numeric value; a null result is passed through as null,
        // not 0.
        Number result = (Number) setParameters(createSQLQuery(sql), paramList).uniqueResult();
        return result == null ? null : Long.valueOf(result.longValue());
    }

    public int updateSQL(String sql, Object[] paramList) {
        // Returns the number of affected rows.
        return setParameters(createSQLQuery(sql), paramList).executeUpdate();
    }

    public List queryPageList(String sql, Object[] paramList, PageResults pageResults) {
        pageResults.setTotalCount(countSQL(sql, paramList));
        return page(setParameters(createSQLQuery(sql), paramList), pageResults);
    }

    public List queryPageMap(String sql, Object[] paramList, PageResults pageResults) {
        pageResults.setTotalCount(countSQL(sql, paramList));
        return queryUncountPageMap(sql, paramList, pageResults);
    }

    public List queryPageEntity(String sql, Object[] paramList, PageResults pageResults, EntityList vt) {
        pageResults.setTotalCount(countSQL(sql, paramList));
        return page(setParameters(addEntities(createSQLQuery(sql), vt), paramList), pageResults);
    }

    public int countSQL(String sql, Object[] paramList) {
        // count(*) over the wrapped query always returns one row, so queryForLong does not give
        // null here.
        return queryForLong(getCountSQL(sql), paramList).intValue();
    }

    public List queryUncountPageMap(String sql, Object[] paramList, PageResults pageResults) {
        // Leaves totalCount untouched, for callers that already know the count or do not need it.
        return page(setParameters(createSQLQuery(sql), paramList).setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP),
                pageResults);
    }

    public Long getSQNextValue(String sql) {
        // sql is run as a single-value query, so it must be the database's own sequence statement.
        return queryForLong(sql);
    }

    public List<Map<String, Object>> queryListForMapJdbc(String sql, Map<String, Object> paramList) {
        // Parameters are named ":name" and bound from the map; each row is a map from column to
        // value.
        return jdbcTemplate.queryForList(sql, paramList);
    }

    public boolean executeByJdbc(String sql, Object[] paramList) {
        // Only DataAccessException is caught, logged with the SQL and turned into false; other
        // runtime exceptions propagate.
        try {
            jdbcTemplate.getJdbcOperations().update(sql, paramList);
            return true;
        } catch (DataAccessException e) {
            logger.error("Execute sql error: " + sql, e);
            return false;
        }
    }

    public Long getSQCurrValue(String sql) {
        return queryForLong(sql);
    }
}
