/*
 * Checked exception built from a message, a cause, or both; GlobalValueHolder.init throws it when
 * no credentials are configured.
 */
package com.syverio.pkgtool.core.packing.exception;

public class StopException extends Exception {

	
	private static final long serialVersionUID = -2537149900570584465L;

	public StopException(String msg){
		super(msg);
	}
	
	public StopException(String msg, Throwable cause){
		super(msg, cause);
	}

	public StopException(Throwable cause){
		super(cause);
	}

}
