/*
 * Opens JDBC connections from a driver class name, URL, user and password, either plainly or with
 * the internal_logon property set to sysdba, and uses them to test connectivity or to list schema
 * names. Each connecting method throws on empty arguments but only prints driver and connection
 * errors, returning null. checkConnection turns that null into false, and getDataBaseList turns it
 * into an exception. getConnection closes its connection before returning it, so callers can only
 * test the result for null.
 */
package com.melvavo.framework.utils;

import com.melvavo.framework.common.DataBaseVO;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;

/**
 * 数据库基本操作工具包
*/
public class DBUtil {

	/**
	 * 检测数据库连接的方法
	 * @param dbDriver 驱动类
	 * @param url 链接URL
	 * @param userName 用户名
	 * @param passWord 用户密码
	 * @param isSysDba 是否以sysdba身份连接
	 * @return
	 * @throws Exception
	 */
	public static boolean checkConnection(String dbDriver, String url, String userName, String passWord, boolean isSysDba) throws Exception{
		boolean connected = false;
		Connection con = null;
		// Both openers report failure by returning null rather than throwing, so the null check
		// below is the only failure signal.
		if(isSysDba){
			con = connectionBySysDBA(dbDriver, url, userName, passWord);
		}else{
			con = getConnection(dbDriver, url, userName, passWord);
		}
		if(con!=null){
			connected = true;
			// Only a check: the connection is released here (closing an already closed one does nothing).
			con.close();
		}else{
			connected = false;
		}
		return connected;
		
	}

	/**
	 * 获取数据库连接（返回前已关闭，仅用于检测）
	 * @param dbDriver 驱动
	 * @param url 数据库URL
	 * @param userName 用户名
	 * @param passWord 密码
	 * @return
	 * @throws Exception
	 */
	public static Connection getConnection(String dbDriver, String url, String userName, String passWord) throws Exception {
		// StringUtils.isEmpty is true for null or an empty string, so whitespace-only values still
		// pass these checks.
		if(StringUtils.isEmpty(dbDriver)){
			throw new Exception("驱动类为空！");
		}
		if(StringUtils.isEmpty(url)){
			throw new Exception("数据库URL为空！");
		}
		if(StringUtils.isEmpty(userName)){
			throw new Exception("数据库用户名为空！");
		}
		if(StringUtils.isEmpty(passWord)){
			throw new Exception("数据库用户密码为空！");
		}
	 	Connection con = null;
		try {
			// Loading the driver class by name lets DriverManager find it for the connect call
			// that follows.
			Class.forName(dbDriver);
			con = DriverManager.getConnection(url, userName, passWord);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally{
			// This block also runs on success, so any non-null connection returned here is already
			// closed.
			try {
				if(con!=null){
					con.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return con;
	}
	
	
	
	public static Connection connectionBySysDBA(String dbDriver, String url, String userName, String passWord) throws Exception { 
        
		if(StringUtils.isEmpty(dbDriver)){
			throw new Exception("驱动类为空！");
		}
		if(StringUtils.isEmpty(url)){
			throw new Exception("数据库URL为空！");
		}
		if(StringUtils.isEmpty(userName)){
			throw new Exception("数据库用户名为空！");
		}
		if(StringUtils.isEmpty(passWord)){
			throw new Exception("数据库用户密码为空！");
		}
        Connection conn = null;
        try { 
            Class.forName(dbDriver); 
            Properties prop = new Properties(); 
            prop.setProperty("user", userName); 
            prop.setProperty("password", passWord); 
            // The extra logon option needs a Properties object because the three-argument
            // getConnection takes no extra settings.
            prop.setProperty("internal_logon", "sysdba"); 
            conn = DriverManager.getConnection(url, prop); 
        } catch (Exception ex) { 
        	ex.printStackTrace();
        } 
        return conn; 
    } 
	
	/** 
	 * 获取列表 
	 * @throws Exception  
	 */  
	public static List<DataBaseVO> getDataBaseList(String dbDriver, String url, String userName, String passWord) throws Exception{
		List<DataBaseVO> dbList = new ArrayList<DataBaseVO>();
		// This also throws the validation exceptions, since connectionBySysDBA checks its
		// arguments first.
		Connection conn = connectionBySysDBA(dbDriver, url, userName, passWord);
		if(conn==null){
			throw new Exception("数据库连接失败！");
		}
		try {
			DatabaseMetaData metaData = conn.getMetaData();
		    ResultSet rs = metaData.getSchemas();
		    String schemaName = null;
		    DataBaseVO db = null;
		    while (rs.next()) {
		    	db = new DataBaseVO();
		    	// TABLE_SCHEM is the schema-name column that getSchemas returns; one DataBaseVO is
		    	// built per row in driver order, and no rows gives an empty list.
		    	schemaName = rs.getString("TABLE_SCHEM");
		    	db.setSchemaName(schemaName);
		    	dbList.add(db);
		    }
		    rs.close();
		} finally {
			// Closing the connection also closes its result set when reading fails.
			conn.close();
		}
	    return dbList;
	}
	
}
