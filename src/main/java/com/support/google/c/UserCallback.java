package com.support.google.c;

/**
 * Results of the social provider: login, friends (a JSON array), invite, like, and the number of
 * a challenge's recipients.
 */
public interface UserCallback {

  void onReceiveLoginResult(boolean success);

  void onReceiveFriends(String friends);

  void onReceiveInviteResult(boolean success);

  void onReceiveLikeResult(boolean success);

  void onReceiveChallengeResult(int count);
}
