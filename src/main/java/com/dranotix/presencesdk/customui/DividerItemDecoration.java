package com.dranotix.presencesdk.customui;

import android.content.Context;

/** The theme's list divider between RecyclerView rows (orientation 1 = vertical list). */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
