/*
 * Callback attached to the portrait reader's danmaku view. The one-argument callback does nothing;
 * the no-argument one calls f() on the activity's danmakuView.
 */
package com.belvitia.activity;

/**
 * 弹幕引擎回调。
 */
class PortraitDanmakuCallbackListener implements master.flame.danmaku.a.d.a_2 {
    final ComicPortraitViewActivity activity;

    PortraitDanmakuCallbackListener(ComicPortraitViewActivity activity) {
        this.activity = activity;
    }

    @Override // master.flame.danmaku.a.d.a_2
    public void a(master.flame.danmaku.b.b.e danmaku) {
    }

    @Override // master.flame.danmaku.a.d.a_2
    public void a() {
        this.activity.danmakuView.f();
    }
}
