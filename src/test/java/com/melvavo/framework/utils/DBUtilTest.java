package com.melvavo.framework.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.melvavo.framework.common.DataBaseVO;

public class DBUtilTest {
	private static final String DRIVER = "org.h2.Driver";
	private static final String URL = "jdbc:h2:mem:dbutil;DB_CLOSE_DELAY=-1";

	@Test
	public void checksConnections() throws Exception {
		assertTrue(DBUtil.checkConnection(DRIVER, URL, "sa", "sa", false));
		assertTrue(DBUtil.checkConnection(DRIVER, URL, "sa", "sa", true));
		assertFalse(DBUtil.checkConnection(DRIVER, URL, "sa", "wrong", false));
		assertFalse(DBUtil.checkConnection("no.such.Driver", URL, "sa", "sa", true));
		try {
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
	}
}
