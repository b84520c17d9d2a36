/*
 * Small helpers for a view's half width and half height, and for moving one element within a list.
 */
package com.briverex.party.pingyao.util;

import android.view.View;

import java.util.List;

public class ViewUtil {


    public static float getHalfWidth(View view) {
        // The integer division happens before conversion, so an odd width of 7 gives 3.0, not 3.5.
        return Math.abs((view.getRight() - view.getLeft()) / 2);
    }

    public static void moveItem(List list, int from, int to) {
        // to indexes the list after removal: moving from 0 to 2 in [a, b, c] gives [b, c, a].
        Object item = list.remove(from);
        list.add(to, item);
    }


    public static float getHalfHeight(View view) {
        return Math.abs((view.getBottom() - view.getTop()) / 2);
    }
}
