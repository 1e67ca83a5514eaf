package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.AnimationDetailBean;

import java.util.ArrayList;

/**
 * Keeps ArrayList<AnimationDetailBean> available to Gson despite erasure.
 */
class AnimationDetailTypeToken extends TypeToken<ArrayList<AnimationDetailBean>> {
    final AnimationSectionDetailActivity activity;

    AnimationDetailTypeToken(AnimationSectionDetailActivity activity) {
        this.activity = activity;
    }
}
