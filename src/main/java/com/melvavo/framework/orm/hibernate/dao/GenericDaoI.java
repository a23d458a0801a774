package com.melvavo.framework.orm.hibernate.dao;

import com.melvavo.framework.common.PageResults;
import com.melvavo.framework.utils.EntityList;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.List;
import java.util.Map;

import org.hibernate.SQLQuery;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.transform.ResultTransformer;

/**
 * 通用Dao接口
 */

public interface GenericDaoI<T> {
    
    /**
     * 保存Entity
     * @param entity 需要保存的Entity
     * @return 返回Entity对象主键
     */
    public Serializable save(T entity);
    
    /**
     * 删除Entity
     * @param entity 需要删除的Entity
     */
    public void delete(T entity);
    
    /**
     * Deletes by primary key instead of by an entity instance.
     */
    public void delete(Serializable id);
    
    /**
     * Updates from the given entity, like merge(Object) in IBaseDao. Unlike saveOrUpdate, it
     * returns no result.
     */
    public void merge(T entity);
    
    /**
     * 通过主键获得Entity
     * @param id 主键
     * @return Entity
     */
    public T getById(Serializable id);
    
    /**
     * 更新Entity
     * @param entity 需要更新的Entity
     */
    public void update(T entity);
    
    /**
     * 保存或者更新Entity
     * @param entity 需要保存或者更新的Entity
     * @return 操作是否成功
     */
    public boolean saveOrUpdate(T entity);
    
    /**
     * 通过Hql获得Entity
     * @param hql 唯一结果Hql语句
     * @return Entity
     */
    public T getByHql(String hql);
    
    /**
     * 通过Hql获得Entity
     * @param hql 唯一结果Hql语句
     * @param params Hql参数
     * @return Entity
     */
    public T getByHql(String hql,Map<String,Object> params);
    
    /**
     * 通过类型查找Entity
     * @param entityClass Entity类型
     * @return Entity的List集合
     */
    public List<T> find(Class entityClass);
    
    /**
     * 通过Hql查找Entity
     * @param hql 查询语句
     * @return Entity的List集合
     */
    public List<T> findByHql(String hql);
    
    /**
     * 通过Hql查找Entity
     * @param hql 查询语句
     * @param params Hql参数
     * @return Entity的List集合
     */
    public List<T> findByHql(String hql,Map<String,Object> params);
    
    /**
     * 通过Hql查找Entity
     * @param hql 查询语句
     * @param params Hql参数
     * @return Entity的List集合
     */
    public List<T> findByHql(String hql,Object[] params);
    
    /**
     * 通过Hql分页查找Entity
     * @param hql 查询语句
     * @param pageNo 起始页
     * @param pageSize 每页记录数
     * @return Entity的List集合
     */
    public List<T> findByHql(String hql,int pageNo,int pageSize);
    
    /**
     * 通过Hql分页查找Entity
     * @param hql 查询语句
     * @param pageNo 起始页
     * @param pageSize 每页记录数
     * @param params Hql参数
     * @return Entity的List集合
     */
    public List<T> findByHql(String hql,Map<String,Object> params,int pageNo,int pageSize);
    
    /**
     * 通过Hql分页查找Entity
     * @param hql 查询语句
     * @param pageNo 起始页
     * @param pageSize 每页记录数
     * @param params Hql参数
     * @return Entity的List集合
     */
    public List<T> findByHql(String hql,int pageNo,int pageSize,Object[] params);
    
    /**
     * 通过Hql查找Entity记录数
     * @param hql 查询语句
     * @return Entity记录数
     */
    public Long countByHql(String hql);
    
    /**
     * 通过Hql查找Entity记录数
     * @param hql 查询语句
     * @param params Hql参数
     * @return Entity记录数
     */
    public Long countByHql(String hql,Map<String,Object> params);
    
    /**
     * 通过Hql查找Entity记录数
     * @param hql 查询语句
     * @param params Hql参数
     * @return Entity记录数
     */
    public Long countByHql(String hql,Object[] params);
    
    /**
     * 通过Hql更新数据库
     * @param hql 查询语句
     * @return 影响记录数
     */
    public int executeHql(String hql);
    
    /**
     * 通过Hql更新数据库
     * @param hql 查询语句
     * @param params Hql语句参数
     * @return 影响记录数
     */
    public int executeHql(String hql,Map<String,Object> params);
    
    /**
     * 通过Hql更新数据库
     * @param hql 查询语句
     * @param params Hql语句参数
     * @return 影响记录数
     */
    public int executeHql(String hql,Object[] params);
    
    /**
     * 通过SQL查找数据
     * @param sql 查询语句
     * @return ResultSet记录集
     */
    public List<Map> findBySql(String sql);
    
    /**
     * 通过SQL分页查找数据
     * @param sql 查询语句
     * @param pageNo 起始页
     * @param pageSize 每页记录数
     * @return ResultSet记录集
     */
    public List<Map> findBySql(String sql,int pageNo,int pageSize);
    
    /**
     * 通过SQL查找数据
     * @param sql 查询语句
     * @param params SQl语句参数
     * @return ResultSet记录集
     */
    public List<Map> findBySql(String sql,Map<String,Object> params);
    
    /**
     * 通过SQL分页查找数据
     * @param sql 查询语句
     * @param params SQl语句参数
     * @param pageNo 起始页
     * @param pageSize 每页记录数
     * @return ResultSet记录集
     */
    public List<Map> findBySql(String sql,Map<String,Object> params,int pageNo,int pageSize);
    
    /**
     * 通过SQL更新数据
     * @param sql 查询语句
     * @return 影响记录数
     */
    public int executeSql(String sql);
    
    /**
     * 通过SQL更新数据
     * @param sql 查询语句
     * @param params SQl语句参数
     * @return 影响记录数
     */
    public int executeSql(String sql,Map<String,Object> params);
    
    /**
     * 通过SQL更新数据
     * @param sql 查询语句
     * @param params SQl语句参数
     * @return 影响记录数
     */
    public int executeSql(String sql,Object[] params);
    
    /**
     * 通过SQL查找记录数
     * @param sql 查询语句
     * @return 记录数
     */
    public BigInteger countBySql(String sql);
    
    /**
     * 通过SQL查找记录数
     * @param sql 查询语句
     * @param params SQl语句参数
     * @return 记录数
     */
    public BigInteger countBySql(String sql,Map<String,Object> params);
    
    /**
     * 通过Criteria查找数据
     * @param entityClass 模型类
     * @param criterions 查询条件
     * @param orders 顺序
     * @return Entity的List集合
     */
    public List<T> loadCriteria(Class entityClass, List<Criterion> criterions,Order[] orders);
    
    /**
     * 根据具体条件返回可用于连接查询的sql语句
     * condition为sql语句的查询条件，它的形式为：条件查询名：条件值（多个条件则逗号周隔），eg：rune_ids:1，2，3
     * @param condition 查询条件参数
     * @return 可用于连接查询的sql语句
     */
    public String getSQL(String condition);
    
    /**
     * Takes the same condition format as getSQL(String), for example "rune_ids:1,2,3", plus the
     * value the statement is joined on.
     */
    public String getSQL(String condition, Object to_be_join_on);
    
    /**
     * Takes the same arguments as getSQL(String, Object) and returns an array. getMapParam takes
     * the same pair and returns a Map instead.
     */
    public Object[] getParam(String condition, Object to_be_join_on) ;
    
    public Map getMapParam(String condition, Object to_be_join_on);
    
    /**
     * 根据条件查询实体
     * @param criteria 查询条件
     * @return Entity的List集合
     */
    public List<T> loadCriteria(Class entityClass, List<Criterion> criteria) ;

    /**
     * 返回全部实体
     * @return Entity的List集合
     */
    public List<T> find() ;
    
    
    /**
     * 执行带参数的<code>sql</code>查询，返回<code>ResultSet</code>
     * 
     * @param sql 执行的sql语句
     * @param params 存放传入sql语句的参数
     * @return 查询返回的<code>ResultSet</code>
     */
    public List querySqlForMap(String sql,Object[] params);
    
    /**
     * Same as querySqlForMap(String, Object[]), but the statement is HQL rather than SQL.
     */
    public List queryHqlForMap(String hsql,Object[] params);

    /**
     * 执行带参数的Sql语句，查询至<code>Map</code>对象中，并使用<code>ResultTransformer</code>指定
     * 数据转换对象
     * 
     * @param sql 执行的Sql语句
     * @param params 夹带传入Sql语句的参数
     * @param rt 定义查询的<code>ResultTransformer</code>
     * @return 执行Sql语句后查询至的<code>List</code>对象
     */
    public List querySqlForMap(String sql,Object[] params,ResultTransformer rt);
    
    /**
     * The HQL counterpart of querySqlForMap with a ResultTransformer.
     */
    public List queryHqlForMap(String hsql,Object[] params,ResultTransformer rt);

    /**
     * 查询对象列表，并使用<code>EntityList</code>指定对象属性类型
     * 
     * @param hql 包含Hsql语句的字符串
     * @param params Hsql语句带的参数
     * @param vt 存放对象属性类型的<code>EntityList</code>
     * @return 存放根据条件查询对象的<code>List</code>
     */
    public List queryForEntity(String hql, Object[] params, EntityList vt);

    /**
     * 分页查询对象列表，并使用<code>EntityList</code>指定对象属性类型
     * 
     * @param hql 包含Hsql语句的字符串
     * @param params Hsql语句带的参数
     * @param page 存放分页查询的页码信息
     * @param vt 存放对象属性类型的<code>EntityList</code>
     * @return 存放根据条件查询对象的<code>List</code>
     */
    public List queryPageEntity(String hql,Object[] params,PageResults page,EntityList vt);

    /**
     * Takes an already built SQLQuery instead of a statement string. vt supplies the property
     * types of the results.
     */
    public List queryForEntity(SQLQuery sqlQuery,Object[] params,EntityList vt);
    
    /**
     * 分页查询对象集合
     */

    public List findByPage(String hql, Object[] args, PageResults page);
}
