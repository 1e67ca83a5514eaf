/*
 * Wraps the client's BaseAdapter in a BannerPagerAdapter and starts far into a very large page
 * range, so the page index modulo the real count gives the real page and swiping either way never
 * reaches an end. A self-reposting runnable advances one page per interval; touches pause it until
 * release, and detaching from the window stops it. Styled attributes set the interval, the
 * autoplay and touch switches, a scroll duration installed through reflection, and a page
 * transformer picked by number.
 */
package com.quadelia.bannerviewlib;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.BaseAdapter;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * Banner pager over a BaseAdapter: it loops through the pages without end, turns to the next
 * page every autoPlayInterval ms while autoPlayAble, follows the finger only while
 * allowTouchScrollable, and turns pages in transitionDuration ms with the transitionAnim effect.
 */
public class BannerViewPager extends ViewPager {

    public interface OnBannerClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnBannerItemClickListener {
        void onBannerItemClick(View view, int position);
    }

    public interface OnBookClickListener {
        void onBookClick(View view, int position);
    }

    public interface OnBannerPageClickListener {
        void onBannerPageClick(View view, int position);
    }

    /**
     * pagerAdapter is null until setAdapter runs; the autoplay and touch code check for that.
     */
    BannerPagerAdapter pagerAdapter;
    int currentPosition;
    float positionOffset;

    /**
     * Defaults when no XML attributes are given: a 3000 ms interval, with autoplay and touch
     * scrolling on.
     */
    private int autoPlayInterval = 3000;
    private boolean autoPlayAble = true;
    private boolean allowTouchScrollable = true;
    private OnBannerClickListener bannerClickListener;

    /**
     * Turns a page only when there is more than one real page, but reposts itself either way, so
     * once started it keeps running until its callbacks are removed.
     */
    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            if (pagerAdapter != null && pagerAdapter.getRealCount() > 1) {
                setCurrentItem(getCurrentItem() + 1, true);
            }
            postDelayed(this, autoPlayInterval);
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        int duration = 0;
        int anim = -1;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BannerViewPager);
            autoPlayInterval = a.getInt(R.styleable.BannerViewPager_autoPlayInterval, autoPlayInterval);
            autoPlayAble = a.getBoolean(R.styleable.BannerViewPager_autoPlayAble, autoPlayAble);
            allowTouchScrollable = a.getBoolean(R.styleable.BannerViewPager_allowTouchScrollable, allowTouchScrollable);
            duration = a.getInt(R.styleable.BannerViewPager_transitionDuration, 0);
            anim = a.getInt(R.styleable.BannerViewPager_transitionAnim, -1);
            a.recycle();
        }
        // A duration of 0 or less, the default, leaves the pager's own scroll timing.
        if (duration > 0) {
            setScrollDuration(duration);
        }
        // transitionAnim -1, the default, sets no transformer; true asks the pager to draw its
        // pages from last to first.
        if (anim >= 0) {
            setPageTransformer(true, new BannerTransformer(anim));
        }
        addOnPageChangeListener(new BannerPositionListener(this));
    }

    /** Shows the views of this adapter as pages. */
    public void setAdapter(BaseAdapter adapter) {
        // Maps the pager's current position back to a real page with modulo; the count check
        // avoids taking a modulo by zero.
        pagerAdapter = new BannerPagerAdapter(true, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bannerClickListener != null && pagerAdapter.getRealCount() > 0) {
                    bannerClickListener.onItemClick(v, getCurrentItem() % pagerAdapter.getRealCount());
                }
            }
        });
        pagerAdapter.setAdapter(adapter);
        adapter.registerDataSetObserver(new BannerDataObserver(this));
        super.setAdapter(pagerAdapter);
        // resetPages runs first so that refreshPages never leaves two autoplay loops pending.
        resetPages();
        refreshPages();
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        bannerClickListener = listener;
    }

    /** Stops turning pages. */
    void resetPages() {
        removeCallbacks(autoPlay);
    }

    /** Starts again at the middle of the endless page range, on the first real page. */
    void refreshPages() {
        // With no real pages nothing moves and autoplay is not started.
        int realCount = pagerAdapter == null ? 0 : pagerAdapter.getRealCount();
        if (realCount == 0) {
            return;
        }
        int middle = Integer.MAX_VALUE / 2;
        // Rounding the middle down to a multiple of the real count lands on real page 0 with room
        // to swipe both ways. Example: Integer.MAX_VALUE / 2 is 1073741823; with 4 pages this
        // gives 1073741820, and 1073741820 % 4 is 0.
        setCurrentItem(middle - middle % realCount, false);
        if (autoPlayAble) {
            postDelayed(autoPlay, autoPlayInterval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the callback keeps the runnable from reposting itself once the view is gone.
        removeCallbacks(autoPlay);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Autoplay pauses on touch down and restarts a full interval after release or cancel;
        // removing before posting keeps only one loop pending.
        if (autoPlayAble && pagerAdapter != null) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                removeCallbacks(autoPlay);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                removeCallbacks(autoPlay);
                postDelayed(autoPlay, autoPlayInterval);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With touch scrolling off the pager's own handling is never called, so the finger cannot
        // move pages.
        return allowTouchScrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return allowTouchScrollable && super.onTouchEvent(ev);
    }

    private void setScrollDuration(final int duration) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            // Replaces the pager's private scroller, found by field name, with one that ignores
            // the duration the pager asks for and always uses the configured one; the null
            // interpolator leaves Scroller's default easing.
            field.set(this, new Scroller(getContext(), (Interpolator) null) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int d) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (Exception e) {
            // The pager keeps its own duration.
        }
    }

    /**
     * Page effects, by transitionAnim's value: 0 defaultAnim, 1 alpha, 2 rotate, 3 cube, 4 flip,
     * 5 accordion, 6 zoomFade, 7 fade, 8 zoomCenter, 9 zoomStack, 10 stack, 11 depth, 12 zoom.
     */
    static class BannerTransformer implements PageTransformer {
        private final int anim;

        BannerTransformer(int anim) {
            this.anim = anim;
        }

        @Override
        public void transformPage(View page, float position) {
            // position is the page's place relative to the current one (0 centered, -1 one page to
            // the left, 1 one page to the right); clamping gives pages further away the edge
            // values.
            float p = Math.max(-1f, Math.min(1f, position));
            float abs = Math.abs(p);
            int w = page.getWidth();
            int h = page.getHeight();
            switch (anim) {
                case 1: // alpha
                    // Example: half a page out (abs 0.5) the alpha is 0.75, a full page out it is
                    // 0.5.
                    page.setAlpha(1 - abs * 0.5f);
                    break;
                case 2: // rotate
                    page.setPivotX(w * 0.5f);
                    page.setPivotY(h);
                    page.setRotation(-15f * p);
                    break;
                case 3: // cube
                    // Each page pivots on the edge it shares with its neighbor: half a page out, a
                    // left page turns -45 degrees around its right edge.
                    page.setPivotX(p < 0 ? w : 0);
                    page.setPivotY(h * 0.5f);
                    page.setRotationY(90f * p);
                    break;
                case 4: // flip
                    // Cancelling the slide keeps the page in place while it turns; it vanishes
                    // once turned 90 degrees, at half a page.
                    page.setTranslationX(-w * p);
                    page.setRotationY(180f * p);
                    page.setAlpha(abs < 0.5f ? 1 : 0);
                    break;
                case 5: // accordion
                    // Each page shrinks toward its outer edge, down to no width a full page away.
                    page.setPivotX(p < 0 ? 0 : w);
                    page.setScaleX(1 - abs);
                    break;
                case 6: // zoomFade
                    // Example: a full page away the page is at 85% size and fully transparent.
                    page.setScaleX(1 - abs * 0.15f);
                    page.setScaleY(1 - abs * 0.15f);
                    page.setAlpha(1 - abs);
                    break;
                case 7: // fade
                    page.setTranslationX(-w * p);
                    page.setAlpha(1 - abs);
                    break;
                case 8: // zoomCenter
                case 12: // zoom
                    page.setScaleX(1 - abs * 0.15f);
                    page.setScaleY(1 - abs * 0.15f);
                    break;
                case 9: // zoomStack
                case 11: // depth
                    // Only the page coming in from the right is changed: it is held in place while
                    // it grows from 75% size, and depth also fades it in.
                    if (p > 0) {
                        page.setAlpha(anim == 11 ? 1 - p : 1);
                        page.setTranslationX(-w * p);
                        page.setScaleX(1 - 0.25f * p);
                        page.setScaleY(1 - 0.25f * p);
                    }
                    break;
                case 10: // stack
                    // Keeps the incoming right page in place, so the current page slides off to
                    // uncover it.
                    page.setTranslationX(p < 0 ? 0 : -w * p);
                    break;
                default: // defaultAnim: a plain slide
                    break;
            }
        }
    }
}
