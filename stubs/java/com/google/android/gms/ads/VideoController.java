// Stand-in for the Google Mobile Ads SDK: the video controller of a loaded ad.
package com.google.android.gms.ads;

/**
 * Empty, unlike the SDK's controller, which plays, pauses and mutes video.
 */
public final class VideoController {
}
