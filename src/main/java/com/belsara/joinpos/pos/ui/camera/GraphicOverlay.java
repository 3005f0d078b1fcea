/*
 * A transparent view that paints one red horizontal line, 4 px wide, across the middle 80 % of its
 * width, using a single Paint set up in the constructor.
 */
package com.belsara.joinpos.pos.ui.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Drawn over the camera preview: a guide line across the middle to aim the barcode at.
 */
public class GraphicOverlay extends View {
    private final Paint paint = new Paint();

    public GraphicOverlay(Context context) {
        this(context, null);
    }

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(4f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The line is recomputed on every draw, so it follows size changes: a 1000×600 view draws
        // from (100, 300) to (900, 300).
        float y = getHeight() / 2f;
        canvas.drawLine(getWidth() * 0.1f, y, getWidth() * 0.9f, y, paint);
    }
}
