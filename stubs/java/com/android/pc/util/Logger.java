// Stand-in for com.android.pc.util (android-pc IOC utilities), written for this project, called members only.
package com.android.pc.util;

import android.util.Log;

/** Named logger; getLogger(name) writes the name to the log (the only use here logs an exception message). */
public class Logger {

    private Logger() {
    }

    public static Logger getLogger(String name) {
        Log.i("Logger", String.valueOf(name));
        return new Logger();
    }
}
