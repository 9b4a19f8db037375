// Stand-in for the Google Mobile Ads SDK: the reward a watched video earns.
package com.google.android.gms.ads.reward;

/**
 * Empty here; the real RewardItem gives the reward's type and amount.
 */
public interface RewardItem {
}
