// Stand-in for the Facebook SDK (sign-in and sharing), under its shrunk name: the share dialog; what it shows is kept where a test can read it.
package com.facebook.share.c;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class c {
    public enum c_2 {
        AUTOMATIC
    }

    public static final List<Object> shown = Collections.synchronizedList(new ArrayList<Object>());

    public c(Activity activity) {
    }

    public void a(Object content, c_2 mode) {
        shown.add(content);
    }
}
