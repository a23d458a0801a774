/*
 * Checks the statement bean that reads XML statement files and builds SQL text, positional
 * parameters and named parameters from a value object or a map, leaving out conditions whose
 * values are blank. It also covers looking statements up in a parent, the duplicate-id error when
 * merging into a parent that already holds the same id, and rejection of malformed files.
 */
package com.melvavo.framework.orm.hibernate.statement;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.melvavo.framework.orm.hibernate.dao.User;

public class HibernateStatementSessionFactoryBeanTest {

	/**
	 * Resources must be set before init, which is what reads them.
	 */
	private static HibernateStatementSessionFactoryBean load(String... resources) throws Exception {
		HibernateStatementSessionFactoryBean bean = new HibernateStatementSessionFactoryBean();
		bean.setStatementResources(resources);
		bean.init();
		return bean;
	}

	@Test
	public void textAndParametersFollowTheValueObject() throws Exception {
		HibernateStatementSessionFactoryBean bean = load("test-statements.xml");
		assertTrue(bean.isReady());

		User adult = new User("bob", 20);
		assertEquals("select ID, NAME from T_USER where 1=1 and NAME = ? and AGE >= ? order by ID ",
				HibernateStatementSessionFactoryBean.getStatementText("findUser", adult));
		assertArrayEquals(new Object[] { "bob", 20 }, HibernateStatementSessionFactoryBean.getStatementParam("findUser", adult));
		Map<String, Object> expected = new HashMap<String, Object>();
		expected.put("name", "bob");
		expected.put("age", 20);
		assertEquals(expected, bean.getParamMap("findUser", adult));

		// A blank name turns the condition into NAME is null and removes every parameter; the age
		// given as the string "12" adds no condition.
		Map<String, Object> child = new HashMap<String, Object>();
		child.put("name", " ");
		child.put("age", "12");
		assertEquals("select ID, NAME from T_USER where 1=1 and NAME is null order by ID ", bean.getText("findUser", child));
		assertEquals(0, bean.getParam("findUser", child).length);
		assertTrue(bean.getParamMap("findUser", child).isEmpty());

		// A non-numeric age makes text building fail, so the string is still converted to a
		// number.
		child.put("age", "twelve");
		try {
			bean.getText("findUser", child);
			fail();
		} catch (HibernateStatementException e) {
			assertTrue(e.getMessage().contains("cannot format number"));
		}
	}

	@Test
	public void parentIsSearchedAndMergedInto() throws Exception {
		HibernateStatementSessionFactoryBean parent = load("test-statements.xml");
		HibernateStatementSessionFactoryBean child = new HibernateStatementSessionFactoryBean();
		child.setStatementResources(new String[0]);
		child.setParent(parent);
		child.init();
		// The child has no statements of its own, so findUser comes from the parent; without a
		// value object the text matches the blank-input case.
		assertEquals("select ID, NAME from T_USER where 1=1 and NAME is null order by ID ", child.getText("findUser"));
		assertEquals("bob", child.getParamMap("findUser", new User("bob", 20)).get("name"));

		child.setStatementResources(new String[] { "test-statements.xml" });
		child.setMerge(true);
		try {
			// With merge on, loading the same file again collides with the parent's findUser, and
			// the message names that id.
			child.refresh();
			fail();
		} catch (HibernateStatementException e) {
			assertTrue(e.getMessage().contains("findUser"));
		}
		// After the parent is destroyed the refresh succeeds, and a second refresh must not
		// collide with what the first one merged.
		parent.destroy();
		child.refresh();
		assertTrue(child.isReady());
		assertEquals(child.getStatement("findUser"), parent.getStatement("findUser"));
		child.refresh();
		assertTrue(child.isReady());
	}

	@Test
	public void badFilesAreRejected() throws Exception {
		// Each input must make config throw HibernateStatementException, including the truncated
		// last one, so XML parse errors are wrapped too.
		String[] bad = {
				"<s><statement id=\"a\">x</statement><statement id=\"a\">y</statement></s>",
				"<s><statement id=\"a\"><where>x</where></statement></s>",
				"<s><statement id=\"a\"><compare-field compare=\"like\" compareProperty=\"p\" compareValue=\"1\">x</compare-field></statement></s>",
				"<s><statement id=\"a\">" };
		for (int i = 0; i < bad.length; i++) {
			try {
				new HibernateStatementSessionFactoryBean().config(new ByteArrayInputStream(bad[i].getBytes("UTF-8")));
				fail(bad[i]);
			} catch (HibernateStatementException e) {
				// expected
			}
		}
	}
}
