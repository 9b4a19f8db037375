/*
 * Implements the social provider on the Facebook SDK. init starts the SDK and, once the SDK
 * reports it is ready, registers a login handler and an access-token watcher through a callback
 * manager. The host activity must forward onActivityResult for login and dialog results to arrive.
 * Login and challenge outcomes reach the UserCallback from SDK handlers, while getSelfInfo and
 * getFriends serve cached JSON strings that login success, token loss and the friends request
 * refresh. Most public methods first check isReady, which needs a live held activity and
 * initialized set to true. setCallback must come before any method that reports a result.
 */
package com.support.user.facebook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.async.AsyncExecutor;
import com.android.common.SdkEnv;
import com.android.common.SdkLog;
import com.facebook.appevents.g;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.LoggingBehavior;
import com.facebook.e;
import com.facebook.f;
import com.facebook.h;
import com.facebook.internal.ab;
import com.facebook.j;
import com.facebook.login.l;
import com.facebook.login.m;
import com.facebook.login.m$1;
import com.facebook.login.m$3;
import com.facebook.share.b.d;
import com.facebook.share.b.v;
import com.facebook.share.b.w;
import com.facebook.share.b.z;
import com.facebook.share.c.c;
import com.facebook.y;
import com.support.google.c.SocialProvider;
import com.support.google.c.UserCallback;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UCenter implements SocialProvider {

  public static final String PUBLIC_PROFILE_PERMISSION = "public_profile";
  public static final String USER_FRIENDS_PERMISSION = "user_friends";
  public static final String EMAIL_PERMISSION = "email";

  @Override public void init(Activity activity) {
    // Stored before the version check, so on unsupported devices the reference is still set;
    // there, initialized being false is what keeps isReady false.
    this.activityRef = new WeakReference<>(activity);
    // Below Jelly Bean (API 16) the SDK is not started and every isReady-guarded call is refused.
    if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN) {
      initialized = false;
      return;
    }
    // Created only once across repeated init calls.
    if(executor==null) executor = new AsyncExecutor(3);
    if (SdkLog.debug()) {
      FacebookSdk.c();
      FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
    }
    g.a(g.a.a);
    // Everything in onInitialized runs only after the SDK finishes starting, so callbackManager
    // and accessTokenTracker stay null until then, and onActivityResult forwards nothing
    // meanwhile.
    FacebookSdk.sdkInitialize(activity.getApplication(), new FacebookSdk.InitializeCallback() {
      @Override public void onInitialized() {
        callbackManager = new com.facebook.internal.e();
        m manager = m.a();
        // The three overrides log cancel, failure and success in that order; the first two pass
        // null to com.facebook.a.a and report false to the callback.
        h loginCallback = new h() {
          @Override public void a() {
            SdkLog.log("ufb#login cancel");
            com.facebook.a.a(null);
            callback.onReceiveLoginResult(false);
          }

          @Override public void a(j e) {
            SdkLog.log("ufb#login fail " + e.toString());
            com.facebook.a.a(null);
            callback.onReceiveLoginResult(false);
          }

          @Override public void a(Object o) {
            SdkLog.log("ufb#login success");
            y.b();
            // Success rebuilds the cached profile and, only if no friends list is cached yet,
            // starts the friends request.
            updateSelfInfo();
            loadFriends();
            // selfJson was just rebuilt. If no profile was available yet, the result is reported
            // after 3000 ms, based on whether the fetched profile has arrived by then.
            if (selfJson != null) {
              callback.onReceiveLoginResult(true);
            } else {
              SdkEnv.postDelay(new Runnable() {
                @Override public void run() {
                  updateSelfInfo();
                  callback.onReceiveLoginResult(selfJson != null);
                }
              }, 3000);
            }
            // A challenge parked after an invalid-token error is sent once here and then dropped,
            // so a later login does not resend it.
            if (pendingArgs != null) {
              sendChallenge(pendingArgs.getString("title"), pendingArgs.getString("message"));
              pendingArgs = null;
            }
          }
        };
        // the login callback can only be registered on the SDK's own callback manager
        if (!(callbackManager instanceof com.facebook.internal.e)) {
          throw new j("Unexpected CallbackManager, please use the provided Factory.");
        }
        ((com.facebook.internal.e) callbackManager).b(com.facebook.internal.e.b.Login.a(), new m$1(manager, loginCallback));
        // When the new token is null, selfJson is rebuilt (null if no profile object remains) and
        // the cached friends are dropped, so the next getFriends requests them again.
        accessTokenTracker = new e() {
          @Override protected void a(com.facebook.a oldToken, com.facebook.a newToken) {
            if (newToken == null) {
              SdkLog.log("ufb#log out by access token");
              updateSelfInfo();
              friendsJson = null;
            } else {
              SdkLog.log("ufb#got access token");
            }
          }
        };
        com.facebook.a.d();
      }
    });
    g.a(activity.getApplication());
    SdkLog.log("ufb#init success!!");
  }

  private WeakReference<Activity> activityRef = new WeakReference<>(null);
  /**
   * Starts true, so only an old API level or release turns it off; before init, readiness is still
   * blocked by the empty activity reference.
   */
  private boolean initialized = true;

  e accessTokenTracker;

  private AsyncExecutor executor;
  UserCallback callback;
  f callbackManager;
  /**
   * Rebuilds selfJson from the object returned by y.a(): its a_4 field gives the id and the
   * picture path, and its b field gives the name. With no such object, selfJson becomes null.
   */
  void updateSelfInfo() {
    y profile = y.a();
    if (profile != null) {
      SdkLog.log("ufb#update self success");
      // build the profile picture url of the current user
      String userId = profile.a_4;
      ab.a(userId, "userId");
      // Both sizes are 128, so after the path "<graph API version>/<userId>/picture" the url carries
      // height=128, width=128 and migration_overrides.
      int width = Math.max(128, 0);
      int height = Math.max(128, 0);
      if (width == 0 && height == 0) {
        throw new IllegalArgumentException("Either width or height must be greater than 0");
      }
      Uri.Builder uriBuilder = Uri.parse(com.facebook.internal.y.b()).buildUpon()
          .path(String.format(Locale.US, "%s/%s/picture", FacebookSdk.getGraphApiVersion(), userId));
      if (height != 0) {
        uriBuilder.appendQueryParameter("height", String.valueOf(height));
      }
      if (width != 0) {
        uriBuilder.appendQueryParameter("width", String.valueOf(width));
      }
      uriBuilder.appendQueryParameter("migration_overrides", "{october_2012:true}");
      Uri uri = uriBuilder.build();
      // The name goes through JSONObject.quote, so quotes in it keep the JSON valid; for id 42 and
      // name Ann this gives {"id":"42", "name":"Ann", "picture":"<url>"}.
      selfJson = String.format("{\"id\":\"%s\", \"name\":%s, \"picture\":\"%s\"}", profile.a_4, JSONObject.quote(profile.b), uri.toString());
      return;
    }
    SdkLog.log("ufb#update self fails");
    selfJson = null;
  }

  /**
   * selfJson holds an object string or null; friendsJson holds an array string, or null while
   * nothing is cached.
   */
  String selfJson;
  private String friendsJson;
  /**
   * Requests the friends from the Graph API only while nothing is cached; once friendsJson is set,
   * a call does nothing and the callback is not invoked.
   */
  void loadFriends() {
    try {
      if (friendsJson == null) {
        GraphRequest request = new GraphRequest(com.facebook.a.a(), "me/friends");
        Bundle args = request.getParameters();
        // Asks for id, name and a 128x128 picture per friend, the same size as the user's own
        // picture.
        args.putString("fields", TextUtils.join(",", new String[]{
            "id", "name","picture.height(128).width(128)"
        }));
        request.setParameters(args);
        request.setCallback(new GraphRequest.Callback() {
          @Override public void onCompleted(GraphResponse response) {
            com.facebook.m requestError = response.getError();
            // The error comes from field f of the response error; a response with neither an error
            // nor a JSON body is also turned into an error here.
            j exception = (requestError == null ? null : requestError.f);
            if (exception == null && response.getJSONObject() == null) {
              exception = new j("GraphObjectPagingLoader received neither a result nor an error.");
            }
            JSONArray data = null;
            if (exception == null) {
              data = response.getJSONObject().optJSONArray("data");
            }
            requestCompleted(data, response, exception);
          }

          // replaces each friend's picture object with its url
          private void requestCompleted(JSONArray data, GraphResponse response, j error) {
            if (error == null) {
              // An empty list is cached as "[]", so the request is not repeated for a user with no
              // friends; on error nothing is cached and the next getFriends asks again.
              boolean hasFriends = data.length() > 0;
              if (hasFriends) {
                // For example, {"picture":{"data":{"url":"u"}}} becomes {"picture":"u"}; an entry
                // without that shape keeps its picture value and the loop goes on.
                for (int i = data.length() - 1; i >= 0; --i) {
                  try {
                    JSONObject o = data.getJSONObject(i);
                    o.put("picture", o.getJSONObject("picture").getJSONObject("data").getString("url"));
                  } catch (JSONException e) {
                    e.printStackTrace();
                  }
                }
                friendsJson = data.toString();
                callback.onReceiveFriends(friendsJson);
                SdkLog.log("ufb#friends " + friendsJson);
              } else {
                SdkLog.log("ufb#friends 0");
                friendsJson = "[]";
                callback.onReceiveFriends(friendsJson);
              }
            } else {
              error.printStackTrace();
              callback.onReceiveFriends("[]");
            }
          }
        });
        request.executeAsync();
      }
    } catch (Exception | Error e){
      e.printStackTrace();
      callback.onReceiveFriends("[]");
    }
  }

  /**
   * The activity must be non-null, since its application is read; unlike init, this does not check
   * the API level.
   */
  @Override public void setActivity(Activity activity) {
    this.activityRef = new WeakReference<>(activity);
    g.a(activity.getApplication());
  }

  @Override public void setCallback(UserCallback callback) {
    this.callback = callback;
  }

  @Override public void activateApp() {
    if (!isReady()) return;
    Activity activity = activityRef.get();
    if (activity == null) return;
    g.a(activity.getApplication());
  }

  public void onDestroy() {

  }

  public void release() {
    // Unregisters only while c is set, and clears it afterwards. The tracker holds its own
    // context, so this does not wait for the activity.
    if (initialized) {
      if (accessTokenTracker != null) {
        e tracker = accessTokenTracker;
        if (tracker.c) {
          tracker.b.unregisterReceiver(tracker.a);
          tracker.c = false;
        }
        accessTokenTracker = null;
      }
    }
    // With callback cleared and initialized false, isReady-guarded calls stop; init never sets
    // initialized back to true, so a released instance stays refused.
    callback = null;
    initialized = false;
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (!isReady()) return;
    if (callbackManager != null) {
      SdkLog.log("ufb#result: " + resultCode);
      callbackManager.a(requestCode, resultCode, data);
    }
  }

  /**
   * The exception is thrown and caught at once only to log a stack trace showing which caller
   * reached the unready state; only the boolean is returned.
   */
  private boolean isReady() {
    boolean valid = initialized && activityRef.get() != null;
    if (!valid) {
      try {
        throw new RuntimeException("ufb#not valid: init " + initialized);
      } catch (Exception e) {
        e.printStackTrace();
        SdkLog.log(e.getLocalizedMessage());
      }
    }
    return valid;
  }

  /**
   * Either starts the SDK login flow, whose result arrives later through onActivityResult and the
   * handler registered in init, or reports false at once when not ready.
   */
  @Override public void login() {
    if (isReady()) {
      m manager = m.a();
      Activity activity = activityRef.get();
      Collection<String> permissions = Arrays.asList(PUBLIC_PROFILE_PERMISSION, USER_FRIENDS_PERMISSION);
      // only read permissions may be requested here
      if (permissions != null) {
        for (String permission : permissions) {
          if (m.a(permission)) {
            throw new j(String.format("Cannot pass a publish or manage permission (%s) to a request for read authorization",
                permission));
          }
        }
      }
      // Each request gets a fresh random UUID, so every login attempt carries a distinct id.
      com.facebook.login.j.c request = new com.facebook.login.j.c(manager.a_4,
          Collections.unmodifiableSet(permissions != null ? new HashSet<String>(permissions) : new HashSet<String>()),
          manager.b_3, manager.c, FacebookSdk.getApplicationId(), UUID.randomUUID().toString());
      request.f = com.facebook.a.b();
      com.facebook.login.q startActivityDelegate = new m.a(activity);
      l logger = m.b.a(startActivityDelegate.a());
      // The login-start event is logged only when a logger exists; a JSON failure drops just the
      // extras, and the event is still logged.
      if (logger != null) {
        Bundle bundle = l.a(request.e);
        try {
          JSONObject extras = new JSONObject();
          extras.put("login_behavior", request.a.toString());
          extras.put("request_code", com.facebook.login.j.a());
          extras.put("permissions", TextUtils.join(",", request.b_3));
          extras.put("default_audience", request.c.toString());
          extras.put("isReauthorize", request.f);
          if (logger.c != null) {
            extras.put("facebookVersion", logger.c);
          }
          bundle.putString("6_extras", extras.toString());
        } catch (JSONException e) {}
        logger.a_4.b("fb_mobile_login_start", bundle);
      }
      com.facebook.internal.e.a(com.facebook.internal.e.b.Login.a(), new m$3(manager));
      // If the login activity cannot be started, m.a is called with the error and the exception is
      // then thrown to the caller, with no callback result sent.
      if (!m.a(startActivityDelegate, request)) {
        j exception = new j("Log in attempt failed: FacebookActivity could not be started. Please make sure you added FacebookActivity to the AndroidManifest.");
        m.a(startActivityDelegate.a(), com.facebook.login.j.d.a.ERROR, null, exception, false, request);
        throw exception;
      }
    } else {
      callback.onReceiveLoginResult(false);
    }
  }

  @Override public boolean isLoggedIn() {
    if (isReady()) {
      com.facebook.a accessToken = com.facebook.a.a();
      return accessToken != null && !accessToken.e();
    }
    return false;
  }

  /**
   * Title and message of a challenge that waits for a fresh login; set by sendChallenge's error
   * handler and cleared by the login success handler.
   */
  Bundle pendingArgs;

  @Override public void logout() {
    if(isReady()) {
      m manager = m.a();
      com.facebook.a.a(null);
      y.a(null);
      manager.a(false);
    }
  }

  @Override
  public void invite() {
    if(isReady()) {
      com.facebook.share.c.a.d();
    }
    callback.onReceiveInviteResult(false);
  }

  @Override public void like() {
    if(isReady()) {
      com.facebook.share.a.g.d();
      com.facebook.share.a.g.e();
    }
    callback.onReceiveLikeResult(false);
  }

  @Override
  public void sendChallenge(final String title, final String message) {
    if(isReady()) {
      com.facebook.share.c.b.d();
      com.facebook.share.c.b dialog = new com.facebook.share.c.b(activityRef.get());
      // The three overrides report the size of list b of the result (0 when null), then 0 on the
      // no-argument path, then 0 after handling an error.
      dialog.a(callbackManager, new h() {
        @Override public void a(Object o) {
          List<String> ids = ((com.facebook.share.c.b.a) o).b;
          int size = ids == null ? 0 : ids.size();
          callback.onReceiveChallengeResult(size);
        }

        @Override public void a() {
          callback.onReceiveChallengeResult(0);
        }

        @Override public void a(j e) {
          e.printStackTrace();
          // retry after logging in again when the access token is invalid
          if (e.toString().contains("facebookErrorCode: 190")) {
            pendingArgs = new Bundle();
            pendingArgs.putString("title", title);
            pendingArgs.putString("message", message);
            // login reports its own result; the parked challenge is replayed only on login
            // success, and 0 is still reported for this attempt.
            login();
          }
          callback.onReceiveChallengeResult(0);
        }
      });
      d.b builder = new d.b();
      builder.d = title;
      builder.a = message;
      dialog.a(new d(builder, (byte) 0));
    } else {
      callback.onReceiveChallengeResult(0);
    }
  }

  /**
   * Rebuilds the cache once if it is empty; "{}" stands both for not ready and for no profile.
   */
  @Override public String getSelfInfo() {
    if(isReady()) {
      if (selfJson == null) {
        updateSelfInfo();
      }
      if (selfJson == null) {
        return "{}";
      }
      return selfJson;
    }else {
      return "{}";
    }
  }

  /**
   * A missing cache starts the asynchronous request and returns "[]" at once; the real list
   * arrives through onReceiveFriends, and later calls return the cache.
   */
  @Override public String getFriends() {
    if(isReady()) {
      if (friendsJson == null) {
        loadFriends();
        return "[]";
      }
      return friendsJson;
    }else {
      return "[]";
    }
  }

  public String getUserId() {
    if(isReady()) {
      y userProfile = y.a();
      // Returns the fixed string "0000000000000000" both when not ready and when no profile object
      // exists.
      return userProfile != null ? userProfile.a_4 : "0000000000000000";
    }else{
      return "0000000000000000";
    }
  }

  /**
   * Uses SdkEnv's current activity rather than the held one and does not check isReady; true means
   * the dialog call returned, not that sharing completed.
   */
  @Override public boolean sharePhoto(Bitmap bitmap) {
    Activity activity = SdkEnv.getActivity();
    if(activity==null) return false;

    v.a photoBuilder = new v.a();
    photoBuilder.b = bitmap;
    v photo = photoBuilder.a();
    w.a contentBuilder = new w.a();
    w content = contentBuilder.a(photo).a();

    c dialog = new c(activity);
    dialog.a(content, c.c_2.AUTOMATIC);
    return true;
  }

  /**
   * Follows the same flow as sharePhoto for a link parsed with Uri.parse, and likewise returns
   * true once the dialog call returns.
   */
  @Override public boolean shareLink(String link) {
    Activity activity = SdkEnv.getActivity();
    if(activity==null) return false;

    com.facebook.share.b.y.a linkBuilder = new com.facebook.share.b.y.a();
    linkBuilder.b = Uri.parse(link);
    com.facebook.share.b.y contentToShare = linkBuilder.a();

    z.a shareBuilder = new z.a();
    shareBuilder = shareBuilder.a(contentToShare);
    z shareContent = new z(shareBuilder, (byte) 0);

    c dialog = new c(activity);
    dialog.a(shareContent, c.c_2.AUTOMATIC);

    return true;
  }
}
