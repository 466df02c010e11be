package com.dev.energy.server.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field of a model as part of its business key, by which imports find an existing row.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface UniqueKey {

	/**
	 * Defaults to true. The annotation is kept at run time so reflection can read it on the field.
	 */
	boolean isUnique() default true;
}
