/*
 * Marker annotation for methods, kept at runtime for reflective lookup and carrying no attributes.
 */
package com.syverio.pkgtool.core.packing.customize;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Before {
	
	
	}
