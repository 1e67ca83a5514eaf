/*
 * Keeps three built-in children, a progress bar, an empty notice and an error panel, alongside the
 * content children inflated from the layout. setViewState makes exactly one group visible.
 * onFinishInflate swaps the error panel for the layout's state_error view when one exists. Nothing
 * calls setViewState on its own, so until the first call the state views stay hidden and the
 * content shows.
 */
package com.belvitia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvitia.activity.R;

/**
 * Shows one of four states over the same area: its content (the children given in the layout),
 * a loading spinner, an empty notice, or a network error with retry (netError_repeat) and
 * network settings (netError_toSetting) buttons. A layout child with the id state_error takes the
 * place of that network error.
 */
public class MultiStateView extends FrameLayout {

    public enum ViewState {
        CONTENT, LOADING, EMPTY, ERROR
    }

    private final View loadingView;
    private final View emptyView;
    private View errorView;
    private ViewState viewState = ViewState.CONTENT;

    public MultiStateView(Context context) {
        this(context, null);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingView = new ProgressBar(context);
        TextView empty = new TextView(context);
        empty.setText("暂无内容");
        emptyView = empty;

        LinearLayout error = new LinearLayout(context);
        error.setOrientation(LinearLayout.VERTICAL);
        error.setGravity(Gravity.CENTER);
        TextView errorText = new TextView(context);
        errorText.setText("网络不给力，请检查网络设置");
        error.addView(errorText);
        // The buttons get only ids here and no click handlers, so callers find them by those ids.
        error.addView(button(context, R.id.netError_repeat, "重新加载"));
        error.addView(button(context, R.id.netError_toSetting, "设置网络"));
        errorView = error;

        // These are added in the constructor, so they come before the inflated children. Each
        // starts hidden and centred at its own size.
        for (View v : new View[] { loadingView, emptyView, errorView }) {
            v.setVisibility(GONE);
            addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View error = findViewById(R.id.state_error);
        if (error != null) {
            // The built-in panel and its buttons leave the layout, and the layout's own view
            // serves as the error view from then on.
            removeView(errorView);
            errorView = error;
            error.setVisibility(GONE);
        }
    }

    private static Button button(Context context, int id, String text) {
        Button button = new Button(context);
        button.setId(id);
        button.setText(text);
        return button;
    }

    public void setViewState(ViewState state) {
        viewState = state;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean visible;
            if (child == loadingView) {
                visible = state == ViewState.LOADING;
            } else if (child == emptyView) {
                visible = state == ViewState.EMPTY;
            } else if (child == errorView) {
                visible = state == ViewState.ERROR;
            } else {
                // Every child that is none of the three state views counts as content. With EMPTY,
                // for example, only emptyView shows and all content is gone.
                visible = state == ViewState.CONTENT;
            }
            child.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public ViewState getViewState() {
        return viewState;
    }

    public boolean isLoadingView() {
        return viewState == ViewState.LOADING;
    }
}
