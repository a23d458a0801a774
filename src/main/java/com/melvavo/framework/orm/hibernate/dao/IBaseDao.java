package com.melvavo.framework.orm.hibernate.dao;

import com.melvavo.framework.common.PageResults;
import com.melvavo.framework.utils.EntityList;
import com.melvavo.framework.utils.RowMapper;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projection;
import org.hibernate.transform.ResultTransformer;

/**
 * 基于Hibernate的Dao接口
 * <p>
 * Dao通过Hibernate的Session对象操作数据库，对外提供基本操作接口
 * Hibernate的Session对象是和Hibernate自动事务处理关联的（称为自动处理）
 * 当Session具有Hibernate事务，可以自动获取Session对象并操作（如：通过spring的HibernateTransactionManager）
 * 如果Hibernate事务不存在时，即通过@Transactional等形式手工指定事务（由spring的getCurrentSession()根据配置返回
 * </p>
 * <p>
 * Dao与Hibernate Session相互对应，Dao操作的即是数据库
 * 但是只有Hibernate的SessionFactory和数据库相互对应
 * 因此如果是操作Dao自身维护的Session，不应该直接调用Hibernate的操作，而是
 * 应该通过Dao提供的操作进行
 * 
 * </p>
 * 
 */
public interface IBaseDao{
    /**
     * 获得hql语句
     * @param condition
     * eg:condition为sql语句的查询条件，它的形式为：条件查询名：条件值（多个条件则逗号周隔），eg：rune_ids:1，2，3
     * @return
     */
    public String getSQL(String condition);
    
    /**
     * 获得hql语句
     * @param condition
     * @param to_be_join_on 绑定参数
     * @return
     */
    public String getSQL(String condition, Object to_be_join_on);
    
    /**
     * Takes the same condition format as getSQL, for example "rune_ids:1,2,3", plus the join
     * value, and returns an array. getMapParam takes the same pair and returns a Map instead.
     */
    public Object[] getParam(String condition, Object to_be_join_on);
    
    /**
     * 参数转换
     * @param condition
     * @param to_be_join_on
     * @return
     */
    public Map getMapParam(String condition, Object to_be_join_on);
    
    /**
     * 保存对象
     * @param dto 待保存的对象
     * @return 对象主键
     */
    public Serializable save(Object dto);

    /**
     * 保存对象
     * @param dtoList 待保存的对象
     */
    public void saveAll(final Collection dtoList);

    /**
     * 保存或更新对象，如果对象已经存在则更新，否则则保存
     * @param dto 对象数据
     */
    public void saveOrUpdate(Object dto);

    /**
     * 使用Hibernate的load方法读取对象，操作会先读取Session中的缓存替换普通的sql
     *
     * @param type 类型
     * @param primaryKey 对象主键
     * @return 返回查询到的对象
     */
    public Object loadEntityInfo(Class type, Serializable primaryKey);
    
    /**
     * 获得对象
     * @param type 类型
     * @param primaryKey 主键
     * @return 对应主键的对象
     */
    public Object getEntityInfo(Class type, Serializable primaryKey);

    /**
     * 查询对象是否在Session中存在
     *
     * @param dto 需要查询的对象
     * @return
     */
    public boolean contains(Object dto);

    /**
     * 删除对象
     *
     * @param dto 需要删除的对象
     */
    public void delete(final Object dto);

    /**
     *根据类型和主键为条件删除单个对象
     *
     * @param primaryKey 对象主键
     * @return
     */
    public boolean deleteById(Class type, Serializable primaryKey);

    /**
     * 删除一组对象
     *
     * @param dtoList 需要删除的对象
     */
    public void deleteAll(final Collection dtoList);

   /**
    * 读取给定类型的所有数据
    *
    * @param type 对象类型
    * @param orderList 顺序
    * @return 给定类型的所有数据
    */
    public List loadAllInfo(Class type, Order[] orderList);
    
    /**
     * 分页读取给定类型的所有数据
     * @param type 对象类型
     * @param orderList 顺序
     * @param startIndex 起始行
     * @param pageSize 页记录数
     * @return 给定类型的指定数据
     */
    public List loadAllInfo(Class type, Order[] orderList,int startIndex,int pageSize);

    /**
     * 通过指定查询条件，使用Hibernate的<code>Critieria</code>查询对象
     *
     * @param type 查询对象类型
     * @param conditionList 存放Hibernate<code>Criterion</code>的<code>list</code>
     * @param orderList 用于排序的Hibernate<code>Order</code>数组
     * @return 整条件的对象<code>List</code>
     */
    public List loadCriteriaInfo(Class type, List<Criterion> conditionList, Order[] orderList);

    /**
     * 通过条件的键值对查询对象
     *
     * @param type 查询对象类型
     * @param propertyNames 存放字段名的数组
     * @param values 对应字段的值数组
     * @return 整条件的对象<code>List</code>
     */
    public List loadCriteriaInfo(Class type, String[] propertyNames, Object[] values);

    /**
     * 通过Map设置查询条件
     *
     * @param type 进行查询的对象类型
     * @param conditionMap Key必须与查询对象的属性名匹配
     * @return 整条件的对象List
     */
    public List loadCriteriaInfo(Class type, Map conditionMap);

    /**
     * 通过Hibernate的<code>Projection</code>查询数据
     *
     * @param type 查询的对象类型
     * @param projection Projection对象
     * @param orderList 排序对象数组
     * @return 查询结果List
     */
    public List loadCriteriaInfo(Class type, Projection projection, Order[] orderList);

    /**
     * 查询给定类型的数据记录数
     *
     * @param type 对象类型
     * @return 给定类型的数据总记录数
     */
    public int count(Class type);
    
    /**
     * 查询给定语句数目
     * @param hql 待查询的hql语句
     * @param paramList 条件参数
     * @return 结果
     */
    public int count(String hql, Object[] paramList);
    
    
    /**
     * 执行hql语句
     * @param hql 执行的hql语句
     */
    public void executeHql(String hql, Object... paramList);
    
    /**
     * 执行sql语句
     * @param sql 执行的sql语句
     * @param paramList 条件参数
     */
    public void executeSql(String sql, Object... paramList);

    
    /**
     * 查询单个对象，通过hql语句
     * @param hql 进行查询的hql语句
     * @return 结果
     */
    public Object getEntityByHQL(String hql, Object... paramList);
    
    /**
     * 更新对象
     * @param obj 待更新的对象
     */
    public void merge(Object obj);
    
    /**
     * 刷新Session
     */
    public void flush();
    
    /**
     * 清空Session
     */
    public void clear();
    
    /**
     * 按照sql语句获取结果
     * @param sql 待执行的sql语句
     * @param paramList 条件信息
     * @return 结果
     */
    public Object getEntityBySQL(String sql, Object... paramList);
    
    /**
     * 按照HQL语句获取返回结果列表
     * @param hql 待获取的Hql语句
     * @return 结果
     */
    public List<Object> getListByHQL(String hql, Object... paramList);
    
    /**
     * 按照sql语句获取返回结果列表
     * @param sql 聚合的sql
     * @param paramList 条件参数
     */
    public List<Object> getListBySQL(String sql, Object... paramList);
    /**
     * 根据sql和参数列表来查询
     * @param sql 待查询的Sql语句
     * @param rowMapper 行字段定义
     * @param paramList 条件参数
     * @return 结果
     */
    public List<Object> queryListBySql(String sql, RowMapper rowMapper, Object... paramList);
    
    /**
     * 分页查询符合条件的所有数据
     * @param type 数据库结果映射类
     * @param orderList 排序信息
     * @param pageResults 包含查询页信息的类
     * @return 返回查询到的当前页的对象列表
     */
    public List findListByPage(Class type, Order[] orderList,
            PageResults pageResults);
    
    /**
     * 从数据库中读取信息并覆盖现有内存对象
     * @param obj 刷新的对象
     */
    public void refresh(Object obj);

    /**
     * 通过主键更新
     * @param obj 待更新的对象
     */
    public void update(Object obj);

    /**
     * 基本条件查询
     * @param hql hql语句
     * @param paramList 条件参数
     */
    public Long countByHql(String hql, Object... paramList);
    
    /**
     * 通过hql语句进行分页查询，并Fetch其中的某些属性
     * @param hql 分页查询的hql语句
     * @param countHql 分页查询的count hql
     * @param pageNo 页号
     * @param pageSize 页记录数
     * @param paramList 条件参数
     * @return 返回查询的结果信息
     */
    public PageResults findPageByFetchedHql(String hql, String countHql,
            int pageNo, int pageSize, Object... paramList);
    
    /**
     * 分页查询对象集合
     * @param hql 待查询的hql语句
     * @param arg 构成hql语句的参数
     * @param pageResults 待查询的hql语句
     * @return 分页结果
     */
    public List findListByPage(String hql, Object[] arg,
            PageResults pageResults);
    
    /**
     * 查询给定语句下的 map
     *
     * @param hql
     * @param arg
     * @param pageResults
     * @return
     */
    public List findListByPageMap(String hql, Object[] arg,
            PageResults pageResults);
    
    /**
     * 创建SQL查询
     * 
     * @param sql SQL语句
     * @return SQL查询对象
     */
    public SQLQuery createSQLQuery(String sql);
    
    /**
     * 获得计算页结果所需要的SQL语句
     * @param sql 查询的sql语句
     * @return 计算页结果的sql
     */
    public String getCountSQL(String sql);
    
    /**
     * 执行查询语句并设置<code>ResultTransformer</code>
     * @param query 执行查询的query
     * @param paramList 条件参数
     * @param rt 结果转换器
     * @return 返回查询结果列表
     */
    public List queryList(Query query,Object[] paramList,ResultTransformer rt);
    
    /**
     * 执行查询语句并设置<code>ResultTransformer</code>
     * @param hql 待执行的hql语句
     * @param paramList 条件参数
     * @param rt 结果转换器
     * @return 返回查询结果列表
     */
    public List queryList(String hql,Object[] paramList,ResultTransformer rt);
    
    /**
     * 执行查询语句并设置<code>ResultTransformer</code>
     * @param sql 待执行的要查询的语句
     * @return 返回查询结果
     */
    public List queryListBySQL(String sql);
    
    /**
     * 执行查询语句参，这里由于hibernate默认返回的list是Object的组合，不利于运用 
     * @param sql 待执行的要查询的语句
     * @param paramList 条件参数
     * @return 返回查询结果
     */
    public List queryListBySQL(String sql, Object[] paramList);
    
    /**
     * 执行查询语句参数
     * @param query 待执行的要查询的语句
     * @param paramList 条件参数
     * @return 返回查询结果
     */
    public List queryListByQuery(Query query,Object[] paramList);
    
    /**
     * 执行sql语句，获得一条结果信息
     * @param sql 执行的sql语句
     * @return 结果
     */
    public List queryListForMap(String sql);
    
    /**
     * 查询给定sql，获得语句的所有记录
     * @param sql 查询的sql语句
     * @param paramList 条件参数
     * @return 结果信息
     */
    public List queryListForMap(String sql, Object[] paramList);
    
    /**
     * 执行查询语句参数<code>ResultTransformer</code>
     * @param query 待查询的语句
     * @param paramList 条件参数
     * @return 结果
     */
    public List queryListForMap(Query query,Object[] paramList);
    
    /**
     * 分页查询语句
     * 
     * @param sql 查询的sql语句
     * @param paramList 条件信息
     * @param startIndex 起始行
     * @param pageSize　页记录数
     * @return 聚合结果
     */
    public List queryListForMap(String sql, Object[] paramList, int startIndex,
            int pageSize);
    
    /**
     * 查询对象列表，对查询到的结果进行类型转换
     * @param sqlQuery 执行的sql查询
     * @param paramList 条件参数
     * @param vt 查询列转换信息
     * @return 结果
     */
    public List queryListForEntity(SQLQuery sqlQuery,Object[] paramList,EntityList vt);
    
    /**
     * 查询对象列表，对查询到的结果进行类型转换
     * @param sql 执行的sql语句
     * @param paramList 条件参数
     * @param vt 执行的查询sql语句
     * @return 措询结果
     */
    public List queryListForEntity(String sql,Object[] paramList,EntityList vt);

    /**
     * 分页查询对象列表，对查询到的结果进行类型转换
     * @param sql 待执行的sql语句
     * @param paramList 条件参数
     * @param vt 结果转换信息
     * @param pageNo 起始页
     * @param pageSize 页记录数
     * @return 聚合结果
     */
    public List queryListForEntity(String sql,Object[] paramList,EntityList vt,
            int pageNo, int pageSize);
    
    /**
     * 执行一条sql，获得第一个列的结果信息
     * @param sql 待执行的sql语句
     * @return 聚合结果
     */
    public Long queryForLong(String sql);
    
    /**
     * 执行一条sql，获得第一个列的结果信息
     * @param sql 待执行的sql语句
     * @param paramList 条件信息
     * @return 聚合结果
     */
    public Long queryForLong(String sql,Object
    		[] paramList);
    
    /**
     * 更新指定的Sql语句
     * @param sql 执行的sql语句
     * @param paramList 条件信息
     * @return 聚合结果
     */
    public int updateSQL(String sql, Object[] paramList);
    
    /**
     * 查询给定sql语句
     * @param sql 待执行的sql
     * @param paramList 条件参数
     * @param pageResults 页信息
     * @return 分页结果
     */
    public List queryPageList(String sql,Object[] paramList,PageResults pageResults);
    
    /**
     * 返回sql语句的结果
     * @param sql 待执行的sql
     * @param paramList 条件参数
     * @param pageResults 页信息
     * @return 分页结果
     */
    public List queryPageMap(String sql,Object[] paramList,PageResults pageResults);
    
    /**
     * 查询给定语句的类型转换信息
     * @param sql 待执行的sql语句
     * @param paramList 条件参数
     * @param pageResults　按页查询信息
     * @param vt 类型转换信息
     * @return 聚合信息
     */
    public List queryPageEntity(String sql,Object[] paramList,PageResults pageResults,EntityList vt);
    
    /**
     * 查询给定sql语句的符合条件的所有数据
     * @param sql 待执行的sql语句
     * @param paramList 条件参数
     * @return 分页结果
     */
    public int countSQL(String sql,Object[] paramList);
    
    /**
     * 执行Sql语句，并未进行分页，这里取消了对map的json转义，主要是因为sql进行方法转义导致的字段冲突
     * @param sql 待执行的sql语句
     * @param paramList 条件参数
     * @param pageResults 页的信息
     * @return 结果
     */
    public List queryUncountPageMap(String sql, Object[] paramList,
            PageResults pageResults);
    
    /**
     * 获取指定sql的下一个增长序列
     * @param sql 要执行的sql语句
     * @return 结果字段
     */
    public Long getSQNextValue(String sql);
  
    /**
     * 通过jdbc获取数据
     * @param sql 获取数据的语句
     * @param paramList 条件参数
     * @return 获取结果
     */
    public List<Map<String, Object>> queryListForMapJdbc(String sql,
            Map<String, Object> paramList);
    
    /**
     * 通过jdbc执行Sql
     * @param sql 待执行的语句
     * @param paramList 条件参数
     * @return 成功失败标志
     */
    public boolean executeByJdbc(String sql, Object[] paramList);
    
    /**
     * 获取当前序列的当前值
     * @param sql 待查询的sql语句
     * @return 结果
     */
    public Long getSQCurrValue(String sql);
}
