/*
 * Gson type token whose getType() yields an ArrayList of VedioHomeListBean.VedioListBean for
 * parsing a JSON array. The constructor stores the owning AnimationSectionDetailActivity.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.VedioHomeListBean;

import java.util.ArrayList;

/**
 * Keeps ArrayList<VedioHomeListBean.VedioListBean> available to Gson despite erasure.
 */
class AnimationDetailTypeToken extends TypeToken<ArrayList<VedioHomeListBean.VedioListBean>> {
    final AnimationSectionDetailActivity activity;

    AnimationDetailTypeToken(AnimationSectionDetailActivity activity) {
        this.activity = activity;
    }
}
