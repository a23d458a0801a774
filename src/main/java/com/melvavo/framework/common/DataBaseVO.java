/*
 * Bean holding one schema name behind a plain getter and setter, with no other state.
 */
package com.melvavo.framework.common;

/**
 * 数据库信息
 */
public class DataBaseVO {
    private String schemaName;

    public String getSchemaName() {
        return schemaName;
    }

    public void setSchemaName(String schemaName) {
        this.schemaName = schemaName;
    }
}
