/*
 * Parses the count as a whole number and scales it to plain digits, 万 or 亿. The pattern "0.#" with
 * RoundingMode.DOWN drops a trailing .0 and cuts extra digits; e.g. 123456789 gives "1.2亿".
 */
package com.belvitia.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * Read and play counts for display: below ten thousand as they are, then in 万 (10^4) and 亿
 * (10^8) with at most one decimal, cut rather than rounded (15599 gives "1.5万").
 */
public class CountFormatUtils {

	private static final long WAN = 10000L;
	private static final long YI = 100000000L;

	/** The count as display text; text that is not a whole number is shown as it is. */
	public static String formatCount(String count) {
		if (CommonUtils.isEmpty(count)) {
			return "0";
		}
		long value;
		try {
			value = Long.parseLong(count.trim());
		} catch (NumberFormatException e) {
			return count;
		}
		DecimalFormat df = new DecimalFormat("0.#");
		df.setRoundingMode(RoundingMode.DOWN);
		// Negative values are below WAN and come back unchanged.
		if (value < WAN) {
			return String.valueOf(value);
		} else if (value < YI) {
			return df.format((double) value / WAN) + "万";
		}
		return df.format((double) value / YI) + "亿";
	}

	public static String format(String count) {
		return formatCount(count);
	}
}
