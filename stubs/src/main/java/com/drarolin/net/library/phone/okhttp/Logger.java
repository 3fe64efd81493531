/* Stand-in for the cat's-eye cloud SDK (com.drarolin net library, not served): the SDK's log */
package com.drarolin.net.library.phone.okhttp;

import android.util.Log;

public class Logger {
    public static void dd(String msg) {
        Log.d("drarolin", msg);
    }

    public static void ee(String msg) {
        Log.e("drarolin", msg);
    }

    public static void ii(String msg) {
        Log.i("drarolin", msg);
    }
}
