/*
 * Declares an empty public class with no fields or methods.
 */
package com.belvitia.adapter;

public class BlogPlaceholder {
}
