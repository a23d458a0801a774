/*
 * Exercises DatabaseRecognizer without a database: mapping of product names by exact or
 * regular-expression keys, and the query size chosen for a product name.
 */
package com.melvavo.framework.dbauto;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class DatabaseRecognizerTest {

    @Test
    public void mapsExactThenRegularExpressionKeys() {
        DatabaseRecognizer recognizer = new DatabaseRecognizer();
        Map<String, String> names = new HashMap<String, String>();
        names.put("Microsoft SQL Server", "MSSQL");
        names.put("DB2/.*", "DB2");
        recognizer.setDatabaseNames(names);
        assertEquals("MSSQL", recognizer.getDatabaseName("Microsoft SQL Server"));
        // "DB2/.*" is used as a regular expression here, so any DB2 platform suffix maps to "DB2".
        assertEquals("DB2", recognizer.getDatabaseName("DB2/LINUXX8664"));
        // A product name that matches no key is expected back unchanged.
        assertEquals("PostgreSQL", recognizer.getDatabaseName("PostgreSQL"));
    }

    @Test
    public void teradataGetsSmallerQuerySize() {
        DatabaseRecognizer recognizer = new DatabaseRecognizer();
        recognizer.setCurrentDatabaseProductName("Teradata");
        // Teradata is expected to get 70, while other products such as H2 get 200.
        assertEquals(70, recognizer.getBestQuerySize());
        recognizer.setCurrentDatabaseProductName("H2");
        assertEquals(200, recognizer.getBestQuerySize());
    }
}
