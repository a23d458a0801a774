/*
 * Typed DAO for one entity class that delegates to a BaseDao it creates itself, so
 * setSessionFactory must be called before use to give that BaseDao its session and JDBC template.
 * Methods come in three parameter styles: none, a positional Object[] bound by
 * BaseDao.setParameters, or a Map bound as named parameters through hqlQuery and sqlQuery. Paged
 * variants take a 1-based pageNo and mostly go through BaseDao.list, while SQL reads usually
 * return rows as maps keyed by column alias.
 */
package com.melvavo.framework.orm.hibernate.dao;

import com.melvavo.framework.common.PageResults;
import com.melvavo.framework.utils.EntityList;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.math.BigInteger;
import java.util.List;
import java.util.Map;

import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.transform.ResultTransformer;
import org.hibernate.transform.Transformers;

/**
 * 通用Dao实现
 * <p>
 * 实体类型由子类的泛型参数或构造参数给出，操作交给同一SessionFactory上的BaseDao
 * </p>
 */
@SuppressWarnings("unchecked")
public class GenericDao<T> implements GenericDaoI<T> {
    /**
     * Owned by this instance and never exposed; setSessionFactory is the only way to configure it.
     */
    private final BaseDao dao = new BaseDao();

    /**
     * The class used by delete(Serializable), getById and find().
     */
    private final Class<T> entityClass;

    /**
     * 子类通过泛型参数给出实体类型，如：class UserDao extends GenericDao&lt;User&gt;
     */
    protected GenericDao() {
        // getGenericSuperclass is a ParameterizedType only when the immediate subclass names a
        // type argument; a raw subclass or a subclass of a subclass fails with ClassCastException,
        // as does an argument that is a type variable.
        entityClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public GenericDao(Class<T> entityClass) {
        this.entityClass = entityClass;
    }

    public void setSessionFactory(SessionFactory sessionFactory) {
        dao.setSessionFactory(sessionFactory);
    }

    /**
     * A null map leaves the query unbound.
     */
    private Query hqlQuery(String hql, Map<String, Object> params) {
        return BaseDao.setNamedParameters(dao.getSession().createQuery(hql), params);
    }

    private Query sqlQuery(String sql, Map<String, Object> params) {
        return BaseDao.setNamedParameters(dao.createSQLQuery(sql), params);
    }

    public Serializable save(T entity) {
        return dao.save(entity);
    }

    public void delete(T entity) {
        dao.delete(entity);
    }

    public void delete(Serializable id) {
        // deleteById's result is dropped, so an id without a row does nothing.
        dao.deleteById(entityClass, id);
    }

    public void merge(T entity) {
        dao.merge(entity);
    }

    public T getById(Serializable id) {
        return (T) dao.getEntityInfo(entityClass, id);
    }

    public void update(T entity) {
        dao.update(entity);
    }

    public boolean saveOrUpdate(T entity) {
        // Always returns true; failures surface as exceptions.
        dao.saveOrUpdate(entity);
        return true;
    }

    public T getByHql(String hql) {
        return (T) dao.getEntityByHQL(hql);
    }

    public T getByHql(String hql, Map<String, Object> params) {
        return (T) hqlQuery(hql, params).uniqueResult();
    }

    public List<T> find(Class entityClass) {
        // Uses the class passed in, not this DAO's; find() passes entityClass.
        return dao.loadAllInfo(entityClass, null);
    }

    public List<T> findByHql(String hql) {
        // The cast chooses the Object[] overload; a bare null would match both this and the Map
        // overload and would not compile.
        return findByHql(hql, (Object[]) null);
    }

    public List<T> findByHql(String hql, Map<String, Object> params) {
        return hqlQuery(hql, params).list();
    }

    public List<T> findByHql(String hql, Object[] params) {
        // Goes through raw List because List<Object> does not cast directly to List<T>.
        return (List<T>) (List) dao.getListByHQL(hql, params);
    }

    public List<T> findByHql(String hql, int pageNo, int pageSize) {
        return findByHql(hql, pageNo, pageSize, null);
    }

    public List<T> findByHql(String hql, Map<String, Object> params, int pageNo, int pageSize) {
        return BaseDao.list(hqlQuery(hql, params), pageNo, pageSize);
    }

    public List<T> findByHql(String hql, int pageNo, int pageSize, Object[] params) {
        // pageNo is 1-based, converted to an offset by BaseDao.list.
        return BaseDao.list(BaseDao.setParameters(dao.getSession().createQuery(hql), params), pageNo, pageSize);
    }

    public Long countByHql(String hql) {
        return dao.countByHql(hql);
    }

    public Long countByHql(String hql, Map<String, Object> params) {
        // hql must already be a count query; no result row makes longValue throw
        // NullPointerException.
        return ((Number) hqlQuery(hql, params).uniqueResult()).longValue();
    }

    public Long countByHql(String hql, Object[] params) {
        return dao.countByHql(hql, params);
    }

    public int executeHql(String hql) {
        return executeHql(hql, (Object[]) null);
    }

    public int executeHql(String hql, Map<String, Object> params) {
        return hqlQuery(hql, params).executeUpdate();
    }

    public int executeHql(String hql, Object[] params) {
        // Returns the affected row count, which BaseDao.executeHql discards.
        return BaseDao.setParameters(dao.getSession().createQuery(hql), params).executeUpdate();
    }

    public List<Map> findBySql(String sql) {
        return dao.queryListForMap(sql);
    }

    public List<Map> findBySql(String sql, int pageNo, int pageSize) {
        // Converts the page to a 0-based offset: pageNo 2 with pageSize 10 starts at row 10.
        return dao.queryListForMap(sql, null, (pageNo - 1) * pageSize, pageSize);
    }

    public List<Map> findBySql(String sql, Map<String, Object> params) {
        return sqlQuery(sql, params).setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP).list();
    }

    public List<Map> findBySql(String sql, Map<String, Object> params, int pageNo, int pageSize) {
        return BaseDao.list(sqlQuery(sql, params).setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP), pageNo, pageSize);
    }

    public int executeSql(String sql) {
        return dao.updateSQL(sql, null);
    }

    public int executeSql(String sql, Map<String, Object> params) {
        return sqlQuery(sql, params).executeUpdate();
    }

    public int executeSql(String sql, Object[] params) {
        return dao.updateSQL(sql, params);
    }

    public BigInteger countBySql(String sql) {
        return countBySql(sql, null);
    }

    public BigInteger countBySql(String sql, Map<String, Object> params) {
        // Going through String.valueOf accepts any integral type the driver returns; a null result
        // or a decimal text such as "3.0" throws NumberFormatException. sql must itself be a count
        // query, since nothing wraps it.
        return new BigInteger(String.valueOf(sqlQuery(sql, params).uniqueResult()));
    }

    public List<T> loadCriteria(Class entityClass, List<Criterion> criterions, Order[] orders) {
        // criterions must not be null; a null orders array means no ordering.
        return dao.loadCriteriaInfo(entityClass, criterions, orders);
    }

    public String getSQL(String condition) {
        return dao.getSQL(condition);
    }

    public String getSQL(String condition, Object to_be_join_on) {
        return dao.getSQL(condition, to_be_join_on);
    }

    public Object[] getParam(String condition, Object to_be_join_on) {
        return dao.getParam(condition, to_be_join_on);
    }

    public Map getMapParam(String condition, Object to_be_join_on) {
        return dao.getMapParam(condition, to_be_join_on);
    }

    public List<T> loadCriteria(Class entityClass, List<Criterion> criteria) {
        return loadCriteria(entityClass, criteria, null);
    }

    public List<T> find() {
        return find(entityClass);
    }

    public List querySqlForMap(String sql, Object[] params) {
        return dao.queryListForMap(sql, params);
    }

    public List queryHqlForMap(String hsql, Object[] params) {
        // ALIAS_TO_ENTITY_MAP keys each row by the query's select aliases, so the HQL needs them.
        return queryHqlForMap(hsql, params, Transformers.ALIAS_TO_ENTITY_MAP);
    }

    public List querySqlForMap(String sql, Object[] params, ResultTransformer rt) {
        return dao.queryList(dao.createSQLQuery(sql), params, rt);
    }

    public List queryHqlForMap(String hsql, Object[] params, ResultTransformer rt) {
        return dao.queryList(hsql, params, rt);
    }

    public List queryForEntity(String hql, Object[] params, EntityList vt) {
        // The text is run as a native SQL query, as in queryPageEntity.
        return dao.queryListForEntity(hql, params, vt);
    }

    public List queryPageEntity(String hql, Object[] params, PageResults page, EntityList vt) {
        return dao.queryPageEntity(hql, params, page, vt);
    }

    public List queryForEntity(SQLQuery sqlQuery, Object[] params, EntityList vt) {
        return dao.queryListForEntity(sqlQuery, params, vt);
    }

    public List findByPage(String hql, Object[] args, PageResults page) {
        // The count is derived from the HQL by BaseDao.count and run with the same args before the
        // page is read.
        return dao.findListByPage(hql, args, page);
    }
}
