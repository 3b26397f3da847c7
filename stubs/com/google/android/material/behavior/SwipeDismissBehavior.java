// Stand-in for Material's SwipeDismissBehavior: d is the swipe direction (0 start-to-end, 1
// end-to-start, 2 any), r(child) whether the child may be swiped away.
package com.google.android.material.behavior;

import android.view.View;

public class SwipeDismissBehavior<V extends View> {
    public int d = 2;

    // Any view may be swiped away unless a subclass narrows it.
    public boolean r(View child) {
        return true;
    }
}
