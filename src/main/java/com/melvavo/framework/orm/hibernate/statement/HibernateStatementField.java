/*
 * Base of a tree of statement fragments evaluated against a value object, either a bean or a Map.
 * Each node renders text two ways, getText and getRawText, and collects parameter values as a list
 * in text order or as a map by name. Container nodes join their children's output; a node whose
 * getRawText is null drops out with its whole subtree's parameters, which keeps text and
 * parameters aligned.
 */
package com.melvavo.framework.orm.hibernate.statement;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanWrapperImpl;

/**
 * 语句片段，持有子片段
 * <p>
 * A field whose getRawText gives null is left out of the statement, together with its
 * parameters.
 * </p>
 */
public abstract class HibernateStatementField implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * getChildren returns this live list, so adding to it changes the node.
	 */
	private List<HibernateStatementField> children = new ArrayList<HibernateStatementField>();

	public List<HibernateStatementField> getChildren() {
		return children;
	}

	public abstract StringBuffer getText(Object vo);

	public abstract StringBuffer getRawText(Object vo);

	/**
	 * Parameter values in the order of the emitted text.
	 */
	public List<Object> getParam(Object vo) {
		List<Object> result = new ArrayList<Object>();
		// getRawText is called only for its null check, so a guard's condition is evaluated here
		// and again when the text is built.
		if (getRawText(vo) != null) {
			for (int i = 0; i < children.size(); i++)
				result.addAll(children.get(i).getParam(vo));
		}
		return result;
	}

	public Map<String, Object> getParamMap(Object vo) {
		// putAll lets a name repeated across children collapse into one entry.
		Map<String, Object> result = new HashMap<String, Object>();
		if (getRawText(vo) != null) {
			for (int i = 0; i < children.size(); i++)
				result.putAll(children.get(i).getParamMap(vo));
		}
		return result;
	}

	protected StringBuffer getChildrenText(Object vo) {
		return joinChildren(vo, false);
	}

	protected StringBuffer getChildrenRawText(Object vo) {
		return joinChildren(vo, true);
	}

	/**
	 * Non-empty pieces are separated by one space.
	 */
	private StringBuffer joinChildren(Object vo, boolean isRaw) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < children.size(); i++) {
			HibernateStatementField child = children.get(i);
			StringBuffer s = isRaw ? child.getRawText(vo) : child.getText(vo);
			// Null or empty pieces are skipped, so no stray spaces appear: "where", null, "a = ?"
			// joins to "where a = ?".
			if (s != null && s.length() > 0) {
				if (sb.length() > 0)
					sb.append(" ");
				sb.append(s);
			}
		}
		return sb;
	}

	/**
	 * A Map is read by key, any other object by bean property; a null vo gives null.
	 */
	protected Object getBeanProperty(Object vo, String property) {
		if (vo == null)
			return null;
		if (vo instanceof Map)
			return ((Map) vo).get(property);
		// BeanWrapperImpl accepts nested paths such as "user.name" and throws a BeansException for
		// a property the bean lacks.
		return new BeanWrapperImpl(vo).getPropertyValue(property);
	}

	protected boolean isEmpty(Object value) {
		// A whitespace-only string, an empty collection and an empty array count as empty; 0 and
		// false do not.
		if (value == null)
			return true;
		if (value instanceof String)
			return ((String) value).trim().length() == 0;
		if (value instanceof Collection)
			return ((Collection) value).isEmpty();
		if (value.getClass().isArray())
			return Array.getLength(value) == 0;
		return false;
	}
}
