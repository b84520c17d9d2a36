// Stand-in for the app's PtrHTFrameLayout (a pull-to-refresh frame in ultra-ptr's package): ultra-ptr's classic frame with its default header.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class PtrHTFrameLayout extends PtrClassicFrameLayout {

    public PtrHTFrameLayout(Context context) {
        super(context);
    }

    public PtrHTFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrHTFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** With true, a sideways drag goes to the content (a horizontal list) and starts no pull. */
    public void setSupportHorizontalScroll(boolean support) {
        disableWhenHorizontalMove(support);
    }

    /** The content holds this pager: its sideways swipes start no pull. */
    public void setViewPager(ViewPager viewPager) {
        disableWhenHorizontalMove(viewPager != null);
    }
}
