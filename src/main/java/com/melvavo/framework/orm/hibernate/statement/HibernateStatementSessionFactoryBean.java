/*
 * Loads named statement definitions from XML resources and renders them, for a given value object,
 * into query text, positional parameters or a named-parameter map. init passes each configured
 * location to config, which parses the XML and builds each statement's field tree through
 * readFields. With merge set, init copies this bean's statements into its parent and destroy
 * removes them again. Lookups fall back to the parent chain when an id is missing locally. The
 * most recently constructed bean is kept statically for the static getStatement* helpers.
 */
package com.melvavo.framework.orm.hibernate.statement;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Text;
import org.jdom.input.SAXBuilder;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;

/**
 * hibernate statement 支持类，可以执行动态穿查询
 */
public class HibernateStatementSessionFactoryBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private HibernateStatementSessionFactoryBean parent;// for merge
	/**
	 * Overwritten by each constructor call, so the static helpers always use the bean constructed
	 * last. They fail with a null reference before any bean exists.
	 */
	private static HibernateStatementSessionFactoryBean instance;
	/**
	 * Keyed by statement id. Each list holds the statement's top-level fields in document order,
	 * and nested fields hang off their parents.
	 */
	private Map<String, List<HibernateStatementField>> statements;// 语句
	/**
	 * False while init runs and after destroy. It becomes true only once every location has loaded
	 * and any merge has succeeded.
	 */
	private boolean ready = false;
	private Resource[] statementLocations;
	private boolean merge = false;// 是否合并从属session工厂的语句

	public HibernateStatementSessionFactoryBean() {
		instance = this;
		statements = new HashMap<String, List<HibernateStatementField>>();
	}

	/**
	 * Replaces any earlier locations. Each name is trimmed and resolved against the classpath.
	 */
	public void setStatementResources(String[] statementResources) {
		statementLocations = new Resource[statementResources.length];
		for (int i = 0; i < statementResources.length; i++)
			statementLocations[i] = new ClassPathResource(statementResources[i].trim());
	}

	public void setStatementLocations(File[] statementLocations) {
		this.statementLocations = new Resource[statementLocations.length];
		for (int i = 0; i < statementLocations.length; i++)
			this.statementLocations[i] = new FileSystemResource(statementLocations[i]);
	}

	public void setStatementLocations(Resource[] statementLocations) {
		this.statementLocations = statementLocations;
	}

	public Resource[] getStatementLocations() {
		return statementLocations;
	}

	public boolean isReady() {
		return ready;
	}

	public HibernateStatementSessionFactoryBean getParent() {
		return parent;
	}

	public void setParent(HibernateStatementSessionFactoryBean parent) {
		this.parent = parent;
	}

	public boolean isMerge() {
		return merge;
	}

	public void setMerge(boolean merge) {
		this.merge = merge;
	}

	/**
	 * statementLocations must be set before this is called. If any location fails, the exception
	 * leaves ready false and the map holding only the statements read so far.
	 */
	public void init() throws IOException {
		ready = false;
		statements.clear();
		for (int i = 0; i < statementLocations.length; i++) {
			config(statementLocations[i].getInputStream());
		}
		// The merge runs after all local files load, so the parent receives the complete local
		// set.
		if (isMerge() && parent != null) {
			doMerge();
		}
		ready = true;
	}

	private void doMerge() {
		if (parent != null) {
			Iterator<String> it = statements.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				// A key the parent already has aborts the merge, but keys copied before it stay in
				// the parent. Copied entries share the same list object, which destroy's identity
				// check relies on.
				if (parent.statements.containsKey(key))
					throw new HibernateStatementException("statement of id=\"" + key + "\" has bean defined!");
				else
					parent.statements.put(key, statements.get(key));
			}
		}
	}

	@SuppressWarnings("unchecked")
	public void config(InputStream in) throws IOException {
		SAXBuilder sb = new SAXBuilder();
		// 禁止解析外部实体
		sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
		sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		sb.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		try {
			Document doc = sb.build(in);
			Element root = doc.getRootElement();
			// Only direct "statement" children of the root are read; other root children are
			// ignored.
			List<Element> statements = root.getChildren("statement");
			for (int i = 0; i < statements.size(); i++) {
				Element stmt = statements.get(i);
				String id = stmt.getAttributeValue("id");
				if (id == null || "".equals(id.trim()))
					throw new HibernateStatementException("statement''s \"id\" should not be empty!");
				// The map is not cleared between config calls, so ids must be unique across every
				// file this bean loads.
				if (this.statements.containsKey(id))
					throw new HibernateStatementException("statement of id=\"" + id + "\" has bean defined!");
				List fields = stmt.getContent();
				this.statements.put(id, readFields(fields));
			}
		} catch (JDOMException e) {
			// The IOException branch reports "not exist" whatever the I/O cause was. The finally
			// block closes the stream in every case, so callers need not close it.
			throw new HibernateStatementException("statement file is error!", e);
		} catch (IOException e) {
			throw new HibernateStatementException("statement file not exist!", e);
		} finally {
			if (in != null)
				in.close();
		}
	}

	/**
	 * Converts a node list into fields. Text nodes are trimmed, and whitespace-only text is
	 * dropped. Example: content "from T " followed by a dynamic-field holding " where a = ? "
	 * yields [text "from T", dynamic-field [text "where a = ?"]]. Node types that are neither Text
	 * nor Element are skipped.
	 */
	private List<HibernateStatementField> readFields(final List fields) {
		List<HibernateStatementField> result = new ArrayList<HibernateStatementField>();
		for (int j = 0; j < fields.size(); j++) {
			if (fields.get(j) instanceof Text) {
				String text = ((Text) fields.get(j)).getTextTrim();
				if (!"".equals(text)) {
					result.add(new HibernateStatementTextField(text));
				}
			} else if (fields.get(j) instanceof Element) {
				Element field = (Element) fields.get(j);
				if ("dynamic-field".equals(field.getName())) {
					// readDynamicField and readCompareField call back into readFields, so fields
					// can nest to any depth.
					result.add(readDynamicField(field));
				} else if ("compare-field".equals(field.getName())) {
					result.add(readCompareField(field));
				} else {
					throw new HibernateStatementException("\"" + field.getName() + "\" is not supportable!");
				}
			}
		}
		return result;
	}

	private HibernateStatementDynamicField readDynamicField(Element field) {
		String property = field.getAttributeValue("property");
		String onEmpty = field.getAttributeValue("onEmpty");
		// onEmpty is optional. When it is absent, the field renders its children only when the
		// property is non-empty.
		if (property == null || "".equals(property)) {
			throw new HibernateStatementException("\"property\" of dynamic-field is required!");
		}
		HibernateStatementDynamicField f = new HibernateStatementDynamicField(property, onEmpty);
		f.getChildren().addAll(readFields(field.getContent()));
		return f;
	}

	private HibernateStatementCompareField readCompareField(Element field) {
		String compare = field.getAttributeValue("compare");
		String compareProperty = field.getAttributeValue("compareProperty");
		String compareValue = field.getAttributeValue("compareValue");
		if (compare == null || "".equals(compare)) {
			throw new HibernateStatementException("Attribute \"compare\" of compare-field is required!");
		}
		if (compareProperty == null || "".equals(compareProperty)) {
			throw new HibernateStatementException("Attribute \"compareProperty\" of compare-field is required!");
		}
		if (compareValue == null || "".equals(compareValue)) {
			throw new HibernateStatementException("Attribute \"compareValue\" of compare-field is required!");
		}
		// This is checked only after all three attributes are present, so a missing attribute is
		// reported before an invalid operator.
		if (!HibernateStatementCompareField.isAvailableCompare(compare)) {
			throw new HibernateStatementException("Attribute \"compare\" of compare-field is unavailable, the available value is (eq,ne,gt,ge,lt,le)!");
		}
		HibernateStatementCompareField f = new HibernateStatementCompareField(compare, compareProperty, compareValue);
		f.getChildren().addAll(readFields(field.getContent()));
		return f;
	}

	public void destroy() {
		// Takes back from the parent what doMerge copied, so that a refresh can merge again.
		if (isMerge() && parent != null) {
			Iterator<String> it = statements.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				// The identity check leaves in place any parent entry that was replaced by a
				// different list, so only what this bean's merge put there is removed.
				if (parent.statements.get(key) == statements.get(key))
					parent.statements.remove(key);
			}
		}
		statements.clear();
		ready = false;
	}

	/**
	 * This re-reads every location from scratch. Between destroy and the end of init, isReady is
	 * false and lookups see an empty local map.
	 */
	public void refresh() throws IOException {
		destroy();
		init();
	}

	/**
	 * 获取语句，如果在此session工厂不能找到则在从属session工厂找
	 */
	public List<HibernateStatementField> getStatement(String id) {
		if (!statements.containsKey(id)) {
			if (parent == null)
				throw new HibernateStatementException("statement [id=\"" + id + "\"]: not existed");
			return parent.getStatement(id);
		}
		return statements.get(id);
	}

	public String getText(String id) {
		return getText(id, null);
	}

	/**
	 * Non-empty field texts are joined with a single space after each one. Example: fields
	 * yielding "from T" and null give "from T ". Any exception is rewrapped with the statement id.
	 * The number-format case keeps only the message, while other cases also keep the cause.
	 */
	public String getText(String id, Object vo) {
		List<HibernateStatementField> fields = getStatement(id);
		StringBuffer sb = new StringBuffer();
		try {
			for (int i = 0; i < fields.size(); i++) {
				StringBuffer s = fields.get(i).getText(vo);
				if (s != null && s.length() > 0)
					sb.append(s).append(" ");
			}
		} catch (NumberFormatException e) {
			throw new HibernateStatementException("statement [id=\"" + id + "\"]: cannot format number " + e.getMessage());
		} catch (Exception e) {
			throw new HibernateStatementException("statement [id=\"" + id + "\"]: " + e.getMessage(), e);
		}
		return sb.toString();
	}

	public static String getStatementText(String id) {
		return getStatementText(id, null);
	}

	public static String getStatementText(String id, Object vo) {
		return instance.getText(id, vo);
	}

	/**
	 * Each field's parameter list is appended in field order; null or empty lists add nothing.
	 */
	public Object[] getParam(String id, Object vo) {
		List<HibernateStatementField> fields = getStatement(id);
		List<Object> result = new ArrayList<Object>();
		for (int i = 0; i < fields.size(); i++) {
			List list = fields.get(i).getParam(vo);
			if (list != null && !list.isEmpty())
				result.addAll(list);
		}
		return result.toArray();
	}

	public Map<String, Object> getParamMap(String id, Object vo) {
		// An id missing here is looked up in the parent by getStatement, as getText and getParam do.
		if (!statements.containsKey(id) && parent == null) {
			throw new HibernateStatementException("statement [id=\"" + id + "\"]: not existed");
		}
		// putAll lets a later field's value replace an earlier field's value under the same name.
		Map result = new HashMap();
		List<HibernateStatementField> fields = getStatement(id);
		for (int i = 0; i < fields.size(); i++) {
			Map map = fields.get(i).getParamMap(vo);
			if (map != null && !map.isEmpty())
				result.putAll(map);
		}
		return result;
	}

	public static Object[] getStatementParam(String id, Object vo) {
		return instance.getParam(id, vo);
	}

	public static Map<String, Object> getStatementParamMap(String id, Object vo) {
		return instance.getParamMap(id, vo);
	}

	/**
	 * This delegates to the last constructed bean, so it reflects only that bean's init or destroy
	 * state.
	 */
	public static boolean isStateReady() {
		return instance.isReady();
	}
}
