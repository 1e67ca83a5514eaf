/*
 * Checked exception type with no fields or constructors of its own.
 */
package com.belvitia.error;

public class LoadException extends Exception {}
