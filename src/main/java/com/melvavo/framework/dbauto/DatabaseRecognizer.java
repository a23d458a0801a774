/*
 * Turns the database product name reported by JDBC into a short name, and holds the product name
 * and version that SldtContextLoader stores after probing the connection. getDatabaseName first
 * tries the map as an exact lookup, then tries each key as a regular expression, and otherwise
 * returns the input unchanged. getBestQuerySize picks a size from the raw product name.
 */
package com.melvavo.framework.dbauto;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 数据库标示器
 */

public class DatabaseRecognizer {
    
    /**
     * Keys are exact product names or regular expressions over them. Values are the short names
     * that SldtContextLoader puts into a config file name. The setter stores the caller's map
     * itself rather than copying it.
     */
    private Map<String,String> databaseNames = new HashMap<String,String>();
    
    private String currentDatabaseProductName;
    
    private String currentDatabaseProductVersion;
    
    /**
     * @return the databaseNames
     */
    public Map<String, String> getDatabaseNames() {
        return databaseNames;
    }

    /**
     * @param databaseNames the databaseNames to set
     */
    public void setDatabaseNames(Map<String, String> databaseNames) {
        this.databaseNames = databaseNames;
    }
    
    public String getDatabaseName(String dbFullName)
    {
        if (this.databaseNames.containsKey(dbFullName))
            return this.databaseNames.get(dbFullName);
        else
        {
            // With no exact key, each key is tried as a regex that must match the whole name, in
            // HashMap order. When two patterns match, which one wins is not fixed. Example: a key
            // "Foo.*" mapped to "foo" turns "Foo Server 9" into "foo".
            Iterator<String> iter = this.databaseNames.keySet().iterator();
            while (iter.hasNext())
            {
                String key = iter.next();
                if (dbFullName.matches(key))
                    return this.databaseNames.get(key);
            }
            // Nothing matched, so the reported name is used as the short name unchanged.
            return dbFullName;
        }
    }

    /**
     * @return the currentDatabaseProductName
     */
    public String getCurrentDatabaseProductName() {
        return currentDatabaseProductName;
    }

    /**
     * @param currentDatabaseProductName the currentDatabaseProductName to set
     */
    public void setCurrentDatabaseProductName(String currentDatabaseProductName) {
        this.currentDatabaseProductName = currentDatabaseProductName;
    }
    
    /**
     * @return the currentDatabaseProductVersion
     */
    public String getCurrentDatabaseProductVersion() {
        return currentDatabaseProductVersion;
    }

    /**
     * @param currentDatabaseProductVersion the currentDatabaseProductVersion to set
     */
    public void setCurrentDatabaseProductVersion(String currentDatabaseProductVersion) {
        this.currentDatabaseProductVersion = currentDatabaseProductVersion;
    }
    
    public int getBestQuerySize() {
        // Tests the raw product name, not the mapped one; a null name gives 200.
        if ("Teradata".equals(currentDatabaseProductName))
            return 70;
        else
            return 200;
    }
}
