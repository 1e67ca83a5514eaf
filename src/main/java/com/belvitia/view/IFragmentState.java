/*
 * Callbacks for an initial result, a load error or a later update.
 */
package com.belvitia.view;

public interface IFragmentState<T> {
	boolean requirementInitFinished(T response, boolean notify);

	boolean requirementInitError(boolean notify);

	void update(Object t, boolean notify);
}
