/*
 * Base fragment that records whether it is shown to the user and runs a one-time load the first
 * time it becomes visible. Subclasses override the empty hooks to load data and to react when the
 * fragment is shown or hidden.
 */
package com.belvitia.blog;

import com.belvitia.view.IFragmentState;

public abstract class LazyLoadFragment<T> extends BaseFragment implements IFragmentState<T> {
    public boolean visible;
    public boolean loaded;

    @Override // android.support.v4.app.Fragment
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint is read back from the framework rather than taken from the argument, so visible
        // always mirrors the stored hint.
        this.visible = getUserVisibleHint();
        if (this.visible) {
            // first time visible: load once
            if (!this.loaded) {
                // loaded stays true from here on, so later visibility changes skip the load and
                // only call onVisible.
                this.loaded = true;
                loadClicksInfo();
            }
            onVisible();
            return;
        }
        onInvisible();
    }

    @Override // com.belvitia.view.IFragmentState
    public boolean requirementInitFinished(T response, boolean notify) {
        return false;
    }

    @Override // com.belvitia.view.IFragmentState
    public void update(Object obj, boolean notify) {
    }

    public void loadClicksInfo() {
    }

    public void onVisible() {
    }

    @Override // android.support.v4.app.Fragment
    public void onResume() {
        super.onResume();
    }

    public void onInvisible() {
    }

    @Override // com.belvitia.view.IFragmentState
    public boolean requirementInitError(boolean notify) {
        return false;
    }
}
