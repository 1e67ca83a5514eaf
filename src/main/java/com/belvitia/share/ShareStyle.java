/*
 * CLASSIC is the only value and the default in ShareParams.
 */
package com.belvitia.share;

/**
 * The look of the share sheet.
 */
public enum ShareStyle {
	CLASSIC
}
