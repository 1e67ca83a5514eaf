package com.quadelia.bannerviewlib;

public final class R {

    public static final class animator {
        public static final int anim_indicator_normal = 2131034112;
        public static final int anim_indicator_scale = 2131034113;
    }

    public static final class attr {
        public static final int allowTouchScrollable = 2130772144;
        public static final int autoPlayAble = 2130772143;
        public static final int autoPlayInterval = 2130772142;
        public static final int ci_animator = 2130772176;
        public static final int ci_animator_reverse = 2130772177;
        public static final int ci_drawable = 2130772178;
        public static final int ci_drawable_unselected = 2130772179;
        public static final int ci_gravity = 2130772181;
        public static final int ci_height = 2130772174;
        public static final int ci_margin = 2130772175;
        public static final int ci_orientation = 2130772180;
        public static final int ci_width = 2130772173;
        public static final int transitionAnim = 2130772146;
        public static final int transitionDuration = 2130772145;
    }

    public static final class drawable {
        public static final int white_radius = 2130839656;
    }

    public static final class id {
        public static final int accordion = 2131624043;
        public static final int alpha = 2131624044;
        public static final int bottom = 2131624065;
        public static final int center = 2131624066;
        public static final int center_horizontal = 2131624067;
        public static final int center_vertical = 2131624068;
        public static final int clip_horizontal = 2131624069;
        public static final int clip_vertical = 2131624070;
        public static final int cube = 2131624045;
        public static final int defaultAnim = 2131624046;
        public static final int depth = 2131624047;
        public static final int end = 2131624071;
        public static final int fade = 2131624048;
        public static final int fill = 2131624072;
        public static final int fill_horizontal = 2131624073;
        public static final int fill_vertical = 2131624074;
        public static final int flip = 2131624049;
        public static final int horizontal = 2131624063;
        public static final int left = 2131624075;
        public static final int right = 2131624076;
        public static final int rotate = 2131624050;
        public static final int stack = 2131624051;
        public static final int start = 2131624077;
        public static final int top = 2131624078;
        public static final int vertical = 2131624064;
        public static final int zoom = 2131624052;
        public static final int zoomCenter = 2131624053;
        public static final int zoomFade = 2131624054;
        public static final int zoomStack = 2131624055;
    }

    public static final class string {
        public static final int app_name = 2131165404;
    }

    public static final class styleable {
        public static final int[] BannerViewPager = {R.attr.autoPlayInterval, R.attr.autoPlayAble, R.attr.allowTouchScrollable, R.attr.transitionDuration, R.attr.transitionAnim};
        public static final int BannerViewPager_autoPlayInterval = 0;
        public static final int BannerViewPager_autoPlayAble = 1;
        public static final int BannerViewPager_allowTouchScrollable = 2;
        public static final int BannerViewPager_transitionDuration = 3;
        public static final int BannerViewPager_transitionAnim = 4;
        public static final int[] CircleIndicator = {R.attr.ci_width, R.attr.ci_height, R.attr.ci_margin, R.attr.ci_animator, R.attr.ci_animator_reverse, R.attr.ci_drawable, R.attr.ci_drawable_unselected, R.attr.ci_orientation, R.attr.ci_gravity};
        public static final int CircleIndicator_ci_width = 0;
        public static final int CircleIndicator_ci_height = 1;
        public static final int CircleIndicator_ci_margin = 2;
        public static final int CircleIndicator_ci_animator = 3;
        public static final int CircleIndicator_ci_animator_reverse = 4;
        public static final int CircleIndicator_ci_drawable = 5;
        public static final int CircleIndicator_ci_drawable_unselected = 6;
        public static final int CircleIndicator_ci_orientation = 7;
        public static final int CircleIndicator_ci_gravity = 8;
    }
}
