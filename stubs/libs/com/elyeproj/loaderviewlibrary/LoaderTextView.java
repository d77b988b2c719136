// Stand-in written for this project for the library com.elyeproj.loaderviewlibrary (LoaderTextView; only the members the app uses).
package com.elyeproj.loaderviewlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that shows a light grey placeholder bar (the "loader") while its text is empty.
 * Once a non-empty text is set the placeholder is no longer drawn.
 */
public class LoaderTextView extends TextView {

    private Paint loaderPaint;

    public LoaderTextView(Context context) {
        super(context);
        init();
    }

    public LoaderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoaderTextView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        if (TextUtils.isEmpty(getText()) && loaderPaint != null) {
            canvas.drawRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                    getHeight() - getPaddingBottom(), loaderPaint);
        }
        super.onDraw(canvas);
    }
}
