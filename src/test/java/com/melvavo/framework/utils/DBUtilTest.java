/*
 * Checks DBUtil's connection test and schema listing against a named in-memory H2 database, and
 * that neither call leaves a connection open, counting sessions through INFORMATION_SCHEMA.
 */
package com.melvavo.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.melvavo.framework.common.DataBaseVO;

public class DBUtilTest {
	private static final String DRIVER = "org.h2.Driver";
	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, so the session
	 * counts see the same database.
	 */
	private static final String URL = "jdbc:h2:mem:dbutil;DB_CLOSE_DELAY=-1";

	@Test
	public void checksConnections() throws Exception {
		assertTrue(DBUtil.checkConnection(DRIVER, URL, "sa", "sa", false));
		assertTrue(DBUtil.checkConnection(DRIVER, URL, "sa", "sa", true));
		// Only the counting connection itself should be open, so 1 shows that checkConnection
		// closed its own connections.
		assertEquals(1, openSessions());
		assertFalse(DBUtil.checkConnection(DRIVER, URL, "sa", "wrong", false));
		// An unknown driver class gives false rather than an exception.
		assertFalse(DBUtil.checkConnection("no.such.Driver", URL, "sa", "sa", true));
		try {
			// An empty password is expected to throw instead of returning false.
			DBUtil.checkConnection(DRIVER, URL, "sa", "", false);
			fail();
		} catch (Exception e) {
			// expected
		}
	}

	@Test
	public void listsSchemas() throws Exception {
		List<String> names = new ArrayList<String>();
		for (DataBaseVO db : DBUtil.getDataBaseList(DRIVER, URL, "sa", "sa"))
			names.add(db.getSchemaName());
		assertTrue(names.contains("INFORMATION_SCHEMA"));
		assertTrue(names.contains("PUBLIC"));
		assertEquals(1, openSessions());
		// A wrong password must raise an exception, but not a NullPointerException, which is
		// caught first and fails the test.
		try {
			DBUtil.getDataBaseList(DRIVER, URL, "sa", "wrong");
			fail();
		} catch (NullPointerException e) {
			fail();
		} catch (Exception e) {
			// expected
		}
	}

	/**
	 * The count includes this connection's own session, so 1 means no other session is open.
	 */
	private static int openSessions() throws Exception {
		Connection con = DriverManager.getConnection(URL, "sa", "sa");
		ResultSet rs = con.createStatement().executeQuery("select count(*) from INFORMATION_SCHEMA.SESSIONS");
		rs.next();
		int count = rs.getInt(1);
		con.close();
		return count;
	}
}
