/*
 * After each measure with a nonzero width, shrinks the font until the text, measured by a separate
 * Paint at the candidate size, fits the measured width, then adds half of the shrink to the top
 * and bottom padding.
 */
package com.belsara.joinpos.pos.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoshrinkTextView extends TextView {

    private Paint mPaint;
    private static final float MIN_TEXT_SIZE = 6;

    public AutoshrinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.getMeasuredWidth() > 0) {
            shrinkTextSize();
        }
    }

    private void shrinkTextSize() {
        float textSize = this.getTextSize();
        int shift = 0;
        // Steps down 1px at a time and stops at MIN_TEXT_SIZE even if the text still overflows.
        while (this.getMeasuredWidth() < getTextWidth(textSize)) {
            // shrink 1px
            textSize -= 1;
            shift += 1;
            if (textSize <= MIN_TEXT_SIZE) {
                textSize = MIN_TEXT_SIZE;
                break;
            }
        }
        // Half the steps, truncated, is added to both top and bottom padding: shrinking from 20px
        // to 17px gives shift 3, so 1px each.
        shift /= 2;
        this.setPadding(getPaddingLeft(), getPaddingTop() + shift,
                getPaddingRight(), getPaddingBottom() + shift);
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    float getTextWidth(float textSize) {
        mPaint.setTextSize(textSize);
        return mPaint.measureText(getText().toString());
    }
}
