// Stand-in for the Google Mobile Ads SDK: the rewarded video mediation adapter type, the key of its network extras.
package com.google.android.gms.ads.reward.mediation;

/**
 * Empty here; the real interface declares the adapter's methods.
 */
public interface MediationRewardedVideoAdAdapter {
}
