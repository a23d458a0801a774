/*
 * Leaf fragment holding literal text: getRawText returns it unchanged, getText replaces each :name
 * with "?", and getParam reads the named properties from the vo in order of appearance, so the
 * values line up with the question marks.
 */
package com.melvavo.framework.orm.hibernate.statement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plain statement text; each ":name" in it is a parameter read from the vo's property "name".
 */
public class HibernateStatementTextField extends HibernateStatementField {
	private static final long serialVersionUID = 1L;

	/**
	 * The lookbehind skips a colon preceded by another colon, and names must start with a letter
	 * or underscore: in "a = :id and b::int" only ":id" matches.
	 */
	private static final Pattern PARAMETER = Pattern.compile("(?<!:):([A-Za-z_]\\w*)");

	private String text;

	public HibernateStatementTextField(String text) {
		this.text = text;
	}

	public StringBuffer getRawText(Object vo) {
		return new StringBuffer(text);
	}

	/**
	 * Each named parameter becomes a positional "?".
	 */
	public StringBuffer getText(Object vo) {
		return new StringBuffer(PARAMETER.matcher(text).replaceAll("?"));
	}

	public List<Object> getParam(Object vo) {
		List<Object> result = new ArrayList<Object>();
		Matcher m = PARAMETER.matcher(text);
		// A name used twice is read twice, once for each "?".
		while (m.find())
			result.add(getBeanProperty(vo, m.group(1)));
		return result;
	}

	public Map<String, Object> getParamMap(Object vo) {
		Map<String, Object> result = new HashMap<String, Object>();
		Matcher m = PARAMETER.matcher(text);
		// One entry per distinct name, for binding as named parameters.
		while (m.find())
			result.put(m.group(1), getBeanProperty(vo, m.group(1)));
		return result;
	}
}
