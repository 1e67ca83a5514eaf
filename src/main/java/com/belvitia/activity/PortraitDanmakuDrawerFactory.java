/*
 * Subclass of a danmaku library parser. Its b() hook returns a fresh d instance on every call by
 * delegating to createDanmakuDrawer.
 */
package com.belvitia.activity;

/**
 * 弹幕解析：每次返回新的 d 实例。
 */
class PortraitDanmakuDrawerFactory extends master.flame.danmaku.b.c.a_2 {
    final ComicPortraitViewActivity activity;

    PortraitDanmakuDrawerFactory(ComicPortraitViewActivity activity) {
        this.activity = activity;
    }


    @Override
    protected master.flame.danmaku.b.b.k b() {
        return createDanmakuDrawer();
    }

    /**
     * Overriding this method changes what b() returns.
     */
    protected master.flame.danmaku.b.b.a.d createDanmakuDrawer() {
        return new master.flame.danmaku.b.b.a.d();
    }
}
