/*
 * Stand-in for androidx.percentlayout.widget.PercentFrameLayout, which no registry serves: it hands
 * the percent layout work to android.support.percent.PercentFrameLayout (com.android.support:percent).
 */
package androidx.percentlayout.widget;

import android.content.Context;
import android.util.AttributeSet;

public class PercentFrameLayout extends android.support.percent.PercentFrameLayout {

    public PercentFrameLayout(Context context) {
        super(context);
    }

    public PercentFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
