// Stand-in for the Facebook SDK (sign-in and sharing), under its shrunk name: the logging behaviours.
package com.facebook;

public enum x {
    APP_EVENTS
}
