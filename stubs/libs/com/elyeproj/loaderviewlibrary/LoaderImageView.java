// Stand-in written for this project for the library com.elyeproj.loaderviewlibrary (LoaderImageView; only the members the app uses).
package com.elyeproj.loaderviewlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows a light grey placeholder (the "loader") over its area while it has no
 * image. Once any image is set (setImageDrawable, setImageBitmap, setImageResource, Picasso...)
 * the placeholder is no longer drawn.
 */
public class LoaderImageView extends ImageView {

    private Paint loaderPaint;

    public LoaderImageView(Context context) {
        super(context);
        init();
    }

    public LoaderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoaderImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        loaderPaint = new Paint();
        loaderPaint.setColor(0xFFE0E0E0);
        loaderPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null && loaderPaint != null) {
            canvas.drawRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                    getHeight() - getPaddingBottom(), loaderPaint);
        }
        super.onDraw(canvas);
    }
}
