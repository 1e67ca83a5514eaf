/*
 * Displays a large remote image by decoding only the part that is in view, using a region decoder,
 * and scaling that part to fit. setInputStream creates the decoder from a URL stream and stores
 * the image size the caller passes in. onMeasure then sets the visible rectangle and the scale
 * ratios. Drags reported by the gesture detector shift the rectangle, clamp it to the image and
 * trigger onDraw, which decodes and scales the region again. The rectangle and the clamping rely
 * on the passed size matching the real image.
 */
package com.belvitia.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class LargeImageView extends View{

	private BitmapRegionDecoder mDecoder;
    private int width;
    private int height;
    /**
     * Window into the image, in image pixels, that onDraw decodes; it is reset by onMeasure and
     * moved by drags.
     */
    volatile Rect mRect = new Rect();
    private MoveGestureDetector mDetector;
    /**
     * Shared by all instances; RGB_565 stores two bytes per pixel and drops alpha, half the memory
     * of ARGB_8888.
     */
    private final static BitmapFactory.Options options = new BitmapFactory.Options();
    private Bitmap bm;
    int mImageWidth;
    int mImageHeight;
    /**
     * Scale from the decoded region to the screen, set in onMeasure and applied in getBitmapScale.
     */
    float wRatio;
    float hRatio;

    static {
    	options.inPreferredConfig = Bitmap.Config.RGB_565;
    }

    public LargeImageView(Context context,AttributeSet attrs) {
        super(context,attrs);
        init();
    }

    /**
     * If opening or decoding the stream throws an IOException, the previous decoder and size stay
     * and no relayout is requested.
     */
    public void setInputStream(String path,int mImageWidth,int mImageHeight) {
    	InputStream is = null;
        try
        {
        	URL url = null;
            final URL imageURL = new URL(path);
            url = imageURL;
            is = url.openStream();
            
            mDecoder = BitmapRegionDecoder.newInstance(is, false);
            this.mImageWidth = mImageWidth;
            this.mImageHeight = mImageHeight;
            requestLayout();
            invalidate();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally {
        	try {
				is.close();
			} catch (Exception e) {
			}
		}
    }

    public void init()
    {
        mDetector = new MoveGestureDetector(getContext(),new MoveGestureDetector.SimpleMoveGestureDetector(){
            @Override
            public boolean onMove(MoveGestureDetector detector)
            {
                int moveX = (int) detector.getMoveX();
                int moveY = (int) detector.getMoveY();
                // Only an axis on which the image is larger than the view scrolls, and the window
                // moves opposite to the reported movement before it is clamped.
                if (mImageWidth > getWidth())
	                {
	                    mRect.offset(-moveX, 0);
	                	checkWidth();
	                    invalidate();
	                }
                if (mImageHeight > getHeight())
	                {
	                    mRect.offset(0, -moveY);
	                    checkHeight();
	                    invalidate();
	                }
                return true;
            }
        });
    }
    
    /**
     * Keeps the window inside the image width. With an image 2000 wide and a view 720 wide, right
     * 2100 becomes right 2000 and left 1280, and left -50 becomes left 0 and right 720.
     */
    final void checkWidth(){
        Rect rect = mRect;
        int imageWidth = mImageWidth;

        if (rect.right > imageWidth){
         rect.right = imageWidth;
        	rect.left = imageWidth - getWidth();
        }
        if (rect.left < 0){
        	rect.left = 0;
        	rect.right = getWidth();
        }
    }
    final void checkHeight(){
        Rect rect = mRect;
        int imageHeight = mImageHeight;
        if (rect.bottom > imageHeight){
        	rect.bottom = imageHeight;
        	rect.top = imageHeight - getHeight();
        }
        if (rect.top < 0){
        	rect.top = 0;
        	rect.bottom = getHeight();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        mDetector.onToucEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Nothing is drawn until setInputStream has succeeded. Every draw decodes the current
        // region again and scales it; nothing is cached.
        if (mDecoder == null) {
            return;
        }
        bm = mDecoder.decodeRegion(mRect, options);
        bm = getBitmapScale(bm);
        canvas.drawBitmap(bm, 0, 0, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        mRect.left = 0;
        mRect.top = 0;
        // Image fits in both directions: no scaling, and the window covers the whole image.
        if (mImageWidth <= width && mImageHeight <= height) {
        	hRatio = wRatio = 1f;
        	mRect.right = mRect.left + mImageWidth;
        	mRect.bottom = mRect.top + mImageHeight;
		}else if (mImageWidth > width && mImageHeight <= height) {
			// Wider than the view but not taller: both axes are scaled by height over image
			// height, so a view height of 1280 and an image height of 640 give 2.0.
			hRatio = wRatio = (float)(height*1.0/mImageHeight);
        	mRect.right = mRect.left + width;
        	mRect.bottom = mRect.top + mImageHeight;
		}else if (mImageWidth <= width && mImageHeight > height) {
			hRatio = wRatio = (float)(width*1.0/mImageWidth);
        	mRect.right = mRect.left + mImageWidth;
        	mRect.bottom = mRect.top + height;
		}else if (mImageWidth > width && mImageHeight > height) {
			// Larger on both sides: the smaller ratio is used for both axes. A 720x1280 view and a
			// 1440x1920 image give 0.5 and 0.667, so 0.5 is kept.
			wRatio = (float)(width*1.0/mImageWidth);
			hRatio = (float)(height*1.0/mImageHeight);
			if(wRatio<hRatio){
				hRatio = wRatio;
			}else{
				wRatio = hRatio;
			}
        	mRect.right = mRect.left + width;
        	mRect.bottom = mRect.top + height;
		}
    }
    
    private Bitmap getBitmapScale(Bitmap bm){
    	Matrix matrix = new Matrix();
    	matrix.postScale(wRatio,hRatio);
    	// Makes a scaled copy of the decoded region; the true argument turns on filtering for
    	// smoother scaling.
    	Bitmap back = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        return back;
    }

}
