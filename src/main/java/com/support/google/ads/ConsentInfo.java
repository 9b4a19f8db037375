package com.support.google.ads;

import android.os.Bundle;

/**
 * The user's ad consent, handed in by the game: inside the EEA, its extras go with each request.
 */
public interface ConsentInfo {

    boolean isEea();

    Bundle getExtras();
}
