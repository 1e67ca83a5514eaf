/*
 * HTTP callback for a request tied to one list position. A success goes to the fragment's
 * handleResponse with that position. A failure shows a network-error toast, then goes to
 * handleError with the position and the stored message.
 */
package com.belvitia.blog;

import android.widget.Toast;

import com.belvitia.activity.R;
import com.belvitia.http.HttpCallback;
import com.belvitia.utils.CommonUtils;

class NetworkErrorCallback extends HttpCallback {
    final BaseFragment owner;
    final int position;
    final String ms;

    NetworkErrorCallback(final BaseFragment fragment, final int itemPosition, final String errorMessage) {
        this.owner = fragment;
        this.position = itemPosition;
        this.ms = errorMessage;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFailure(final Throwable error, final String response) {
        // The toast uses the application context. It is skipped when the fragment is no longer
        // attached to an activity.
        if (this.owner.getActivity() != null) {
            CommonUtils.showToast(this.owner.getActivity().getApplicationContext(), R.string.netWrong, Toast.LENGTH_SHORT);
        }
        // handleError still runs when the fragment is detached and the toast was skipped.
        this.owner.handleError(error, response, position, ms);
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onSuccess(final String response) {
        this.owner.handleResponse(response, position);
    }
}
