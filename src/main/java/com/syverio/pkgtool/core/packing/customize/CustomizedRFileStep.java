/*
 * Type-level marker annotation, kept at runtime for reflective checks, declaring no attributes at
 * all.
 */
package com.syverio.pkgtool.core.packing.customize;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface CustomizedRFileStep {

}
