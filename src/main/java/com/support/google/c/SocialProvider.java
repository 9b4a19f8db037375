/*
 * Contract for a social network backend: setup with an activity, login state, invitations, likes,
 * challenges, profile and friend queries returned as strings, photo or link sharing, and a
 * callback setter.
 */
package com.support.google.c;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

public interface SocialProvider {

  void init(Activity activity);

  void setActivity(Activity activity);

  void setCallback(UserCallback callback);

  void activateApp();

  void onActivityResult(int requestCode, int resultCode, Intent data);

  void login();

  boolean isLoggedIn();

  void logout();

  void invite();

  void like();

  void sendChallenge(String title, String message);

  String getSelfInfo();

  String getFriends();

  boolean sharePhoto(Bitmap bitmap);

  boolean shareLink(String link);
}
