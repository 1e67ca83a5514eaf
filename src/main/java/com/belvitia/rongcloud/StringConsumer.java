/*
 * Single-method callback that receives one result string.
 */
package com.belvitia.rongcloud;

public interface StringConsumer
{
	void accept(String result);
}
