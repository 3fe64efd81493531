package com.garralin.sbh.tool.lists.views;

import android.content.Context;

public class ViewTools {

    /** Id of the resource name of type defType ("id", "layout", "string" ...) in the app, 0 if none. */
    public static int getResId(Context context, String name, String defType) {
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }
}
