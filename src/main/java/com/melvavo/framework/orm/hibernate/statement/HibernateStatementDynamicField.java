/*
 * Emits its child fragments only when a named property of the value object matches the configured
 * empty or non-empty condition, as judged by the inherited isEmpty check. If it does not match,
 * getText and getRawText return null.
 */
package com.melvavo.framework.orm.hibernate.statement;

public class HibernateStatementDynamicField extends HibernateStatementField {
	private static final long serialVersionUID = 1L;

	private String property;// vo中的属性名
	private String onEmpty;// 空/非空行为

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public String getOnEmpty() {
		return onEmpty;
	}

	public void setOnEmpty(String onEmpty) {
		this.onEmpty = onEmpty;
	}

	/**
	 * Only "true" or "yes", in any letter case, count as true. A null onEmpty or any other value
	 * gives false.
	 */
	public boolean onEmpty() {
		if ("true".equalsIgnoreCase(onEmpty) || "yes".equalsIgnoreCase(onEmpty))
			return true;
		else
			return false;
	}

	public HibernateStatementDynamicField() {
	}

	public HibernateStatementDynamicField(String property, String onEmpty) {
		this.property = property;
		this.onEmpty = onEmpty;
	}

	public StringBuffer getRawText(Object vo) {
		return getText(vo, true);
	}

	public StringBuffer getText(Object vo) {
		return getText(vo, false);
	}

	private StringBuffer getText(Object vo, boolean isRaw) {
		StringBuffer sb = null;
		boolean isEmptyValue = isEmpty(getBeanProperty(vo, property));
		// At most one of the two branches can match. Example: onEmpty "yes" with a non-empty
		// property matches neither, so sb stays null and callers must treat null as no output.
		if (onEmpty() && isEmptyValue) {
			sb = isRaw ? getChildrenRawText(vo) : getChildrenText(vo);
		}
		if (!onEmpty() && !isEmptyValue) {
			sb = isRaw ? getChildrenRawText(vo) : getChildrenText(vo);
		}
		return sb;
	}
}
