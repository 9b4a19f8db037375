// Stand-in for the install-referrer details (see a.java): a holds "install_referrer".
package com.android.a.a;

import android.os.Bundle;

/**
 * The bundle here holds only install_referrer; the real referrer details also carry the click and
 * install-begin timestamps.
 */
public class d {
    public final Bundle a;

    d(Bundle a) {
        this.a = a;
    }
}
