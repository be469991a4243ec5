/*
 * Resolves resource ids at run time by name and type through Resources.getIdentifier, always in
 * the calling context's package. Each public method only fixes the type string.
 */
package com.nearme.wappay.util;

import android.content.Context;

/**
 * Resource ids looked up by name in the host app's package, so the SDK needs no R class.
 * Returns 0 when the name does not exist.
 */
public class GetResource {

    public static int getLayoutResource(Context context, String name) {
        return getResource(context, name, "layout");
    }

    public static int getIdResource(Context context, String name) {
        return getResource(context, name, "id");
    }

    public static int getStringResource(Context context, String name) {
        return getResource(context, name, "string");
    }

    public static int getStyleResource(Context context, String name) {
        return getResource(context, name, "style");
    }

    public static int getDrawableResource(Context context, String name) {
        return getResource(context, name, "drawable");
    }

    private static int getResource(Context context, String name, String type) {
        // A name of another type, or one that exists only in another package, is not found. For
        // example, getIdentifier("toast_msg", "id", pkg) matches only an id named toast_msg in
        // pkg.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
