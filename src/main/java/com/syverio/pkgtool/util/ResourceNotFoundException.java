/*
 * Checked exception thrown by download on a 404 reply; its package-private constructors limit
 * creation to this package.
 */
package com.syverio.pkgtool.util;

/**
 * 资源找不到异常 <br/>
 * 在服务器的资源找不到会返回404
 * 
 */
public class ResourceNotFoundException extends Exception {

	private static final long serialVersionUID = 3488214750189313100L;

	ResourceNotFoundException(String message) {
		super(message);
	}

	ResourceNotFoundException(String message, Throwable throwable) {
		super(message, throwable);
	}

}
