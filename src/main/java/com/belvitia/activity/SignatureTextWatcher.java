package com.belvitia.activity;

import android.text.Editable;
import android.text.TextWatcher;

class SignatureTextWatcher implements TextWatcher {

    final SignatureInputActivity activity;

    SignatureTextWatcher(SignatureInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s != null) {
            // Shows the count against 50, e.g. 12 typed characters show "12/50". No limit is
            // enforced here.
            activity.numberView.setText(s.length() + "/50");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
