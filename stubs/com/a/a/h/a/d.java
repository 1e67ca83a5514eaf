/*
 * Stand-in for the view injection annotation of the utility library com.a.a: a is the view id
 * (see com.a.a.f_2).
 */
package com.a.a.h.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface d {

    int a();
}
