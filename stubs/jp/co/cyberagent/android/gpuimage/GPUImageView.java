/*
 * Stand-in for GPUImage's filtered image view. GPUImage renders with OpenGL, which is not
 * rebuilt here: the view draws nothing, and capture answers the image as it was set, unfiltered.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GPUImageView extends FrameLayout {

    private Bitmap image;

    public GPUImageView(Context context) {
        super(context);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    public void setFilter(GPUImageFilter filter) {
    }

    /** Asks for a new frame. */
    public void a() {
    }

    /**
     * Returns at once and never throws here, while GPUImage's capture blocks until a filtered
     * frame is drawn.
     */
    public Bitmap capture() throws InterruptedException {
        return image;
    }
}
