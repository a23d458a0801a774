/*
 * Acts as a guard in the fragment tree: getText and getRawText run the same numeric check and then
 * return the joined children text, or null when it fails. Since HibernateStatementField.getParam
 * consults getRawText, children left out also drop their parameters.
 */
package com.melvavo.framework.orm.hibernate.statement;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

/**
 * Emits its child fields only when the named property, compared as a number with compareValue,
 * satisfies compare; an empty property leaves them out.
 */
public class HibernateStatementCompareField extends HibernateStatementField {
	private static final long serialVersionUID = 1L;

	/**
	 * isAvailableCompare checks against this list; the constructor does not, and getText's final
	 * else branch handles "le" and any unlisted value alike.
	 */
	private static final List<String> COMPARES = Arrays.asList("eq", "ne", "gt", "ge", "lt", "le");

	private String compare;// 比较方式
	private String compareProperty;// vo中的属性名
	private String compareValue;// 比较值

	public HibernateStatementCompareField(String compare, String compareProperty, String compareValue) {
		this.compare = compare;
		this.compareProperty = compareProperty;
		this.compareValue = compareValue;
	}

	public static boolean isAvailableCompare(String compare) {
		return COMPARES.contains(compare);
	}

	public StringBuffer getRawText(Object vo) {
		return getText(vo, true);
	}

	public StringBuffer getText(Object vo) {
		return getText(vo, false);
	}

	/**
	 * A value that is no number throws NumberFormatException.
	 */
	private StringBuffer getText(Object vo, boolean isRaw) {
		Object value = getBeanProperty(vo, compareProperty);
		if (isEmpty(value))
			return null;
		// Both sides are trimmed and compared as BigDecimal, whose compareTo ignores scale, so
		// "5.0" eq "5" matches. Example: property "12", compareValue " 10 ", compare "gt" gives c
		// = 1, so the children are emitted.
		int c = new BigDecimal(value.toString().trim()).compareTo(new BigDecimal(compareValue.trim()));
		boolean matched;
		if ("eq".equals(compare))
			matched = c == 0;
		else if ("ne".equals(compare))
			matched = c != 0;
		else if ("gt".equals(compare))
			matched = c > 0;
		else if ("ge".equals(compare))
			matched = c >= 0;
		else if ("lt".equals(compare))
			matched = c < 0;
		else
			matched = c <= 0;
		if (!matched)
			return null;
		return isRaw ? getChildrenRawText(vo) : getChildrenText(vo);
	}
}
