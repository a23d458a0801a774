package com.melvavo.framework.utils;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * RowMapper接口
 */
public interface RowMapper {
	
	
	/**
	 * 执行映射
	 * @param rs 结果集
	 * @param rowNum 行号
	 * @return
	 * @throws SQLException
	 */
	Object mapRow(ResultSet rs, int rowNum) throws SQLException;

}
