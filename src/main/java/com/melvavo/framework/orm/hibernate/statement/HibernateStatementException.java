/*
 * Unchecked exception for statement definition and rendering errors; each constructor only
 * forwards to the matching RuntimeException constructor.
 */
package com.melvavo.framework.orm.hibernate.statement;

public class HibernateStatementException extends RuntimeException {
	private static final long serialVersionUID = 2680526523884418916L;

	public HibernateStatementException() {
		super();
	}

	public HibernateStatementException(String message, Throwable cause) {
		super(message, cause);
	}

	public HibernateStatementException(String message) {
		super(message);
	}

	public HibernateStatementException(Throwable cause) {
		super(cause);
	}
}
