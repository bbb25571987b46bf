/*
 * Looks up Android resources by name and type in the calling app's package at run time, returning
 * ids or the resolved string, drawable or view.
 */
package com.lp.lpsdk.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public class ResourceUtils {

    public static Drawable getDrawable(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return context.getResources().getDrawable(id);
    }

    /**
     * Returns 0 when no drawable has that name, so callers should check before using the id.
     */
    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getViewId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static String getStringByName(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        // getIdentifier returns 0 for an unknown name, and getString(0) then throws
        // Resources.NotFoundException, so a missing string name fails with an exception rather
        // than an empty text.
        return context.getResources().getString(id);
    }

    public static int getStyleId(Context context, String name) {
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }

    public static <T extends View> T findViewByName(Context context, View mMainContentView, String string) {

        // Resolves the name to an id in this app's package and searches the given view's subtree,
        // with the result cast to whatever view type the caller expects.
        return mMainContentView.findViewById(getViewId(context, string));
    }
}
