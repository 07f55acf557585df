package com.quadarel.smsdelivery.exceptions;

/**
 * 
 * {@link ValidationException} Esta exceção é chamada quando houve alguma falha de validação
 * 
 * 
 */
public class ValidationException extends Exception {

	private static final long serialVersionUID = -179115563267717497L;

	/**
	 * Checked exception, so callers must catch or declare it; the message describes the failed
	 * validation.
	 */
	public ValidationException(String message) {
		super(message);
	}

}
