/*
 * Exercises UCenter, the Facebook provider that MainActivity installs in SocialManager. start
 * seeds GraphService users, friendships and pictures, then fetches the provider and attaches a
 * callback that records results in heard. loginReturns finishes a login by feeding a result back
 * to the activity that login started. Tests cover self and friend info, cancel and logout,
 * sharing, a challenge made before login, and the fallbacks after release or without init.
 */
package com.support.user.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.facebook.GraphService;
import com.facebook.login.m;
import com.facebook.share.c.b;
import com.facebook.share.c.c;
import com.facebook.y;
import com.norvomex.gems.witch.MainActivity;
import com.support.google.c.SocialManager;
import com.support.google.c.UserCallback;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class UCenterTest {

    private MainActivity activity;
    private UCenter center;
    private final List<String> heard = new ArrayList<>();
    private final UserCallback callback = new UserCallback() {
        public void onReceiveLoginResult(boolean success) { heard.add("login " + success); }
        public void onReceiveFriends(String friends) { heard.add("friends " + friends); }
        public void onReceiveInviteResult(boolean success) { heard.add("invite " + success); }
        public void onReceiveLikeResult(boolean success) { heard.add("like " + success); }
        public void onReceiveChallengeResult(int count) { heard.add("challenge " + count); }
    };

    @Before
    public void start() {
        // User 100 is friends with 200 and 300, and only 200 has a picture, so the two friend
        // entries differ in shape; b.picked also names two ids, matching the "challenge 2"
        // results.
        GraphService.users.put("100", "Ada");
        GraphService.users.put("200", "Bo");
        GraphService.users.put("300", "Cy");
        GraphService.friends.put("100", Arrays.asList("200", "300"));
        GraphService.pictures.put("200", "https://pictures.test/bo.png");
        b.picked = Arrays.asList("200", "300");
        com.facebook.a.a(null);
        y.a(null);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        center = (UCenter) SocialManager.getInstance().provider;
        center.setCallback(callback);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The host returns from the login activity that login started. */
    private void loginReturns(int resultCode) {
        // Needs a pending activity started for result, so it must follow a call that starts the
        // login flow; the returned intent names user 100.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, resultCode, new Intent().putExtra(m.USER, "100"));
    }

    @Test
    public void loginGivesSelfAndFriends() throws Exception {
        center.login();
        loginReturns(Activity.RESULT_OK);
        assertEquals("[]", center.getFriends());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("login true", heard.get(heard.size() - 1));
        assertTrue(center.isLoggedIn());
        assertEquals("100", center.getUserId());
        JSONObject self = new JSONObject(center.getSelfInfo());
        assertEquals("Ada", self.getString("name"));
        assertTrue(self.getString("picture").startsWith("https://graph.facebook.com/v3.2/100/picture?height=128&width=128"));
        JSONArray friends = new JSONArray(center.getFriends());
        assertEquals("friends " + friends, heard.get(0));
        assertEquals("https://pictures.test/bo.png", friends.getJSONObject(0).getString("picture"));
        assertEquals("{\"data\":{}}", friends.getJSONObject(1).getJSONObject("picture").toString());
    }

    @Test
    public void cancelledLoginIsFalseAndLogoutClearsTheUser() {
        center.login();
        loginReturns(Activity.RESULT_CANCELED);
        assertEquals("[login false]", heard.toString());
        assertFalse(center.isLoggedIn());

        center.login();
        loginReturns(Activity.RESULT_OK);
        center.logout();
        idle();
        assertEquals("{}", center.getSelfInfo());
        assertFalse(center.isLoggedIn());
    }

    @Test
    public void challengeSharingInviteAndLike() {
        center.login();
        loginReturns(Activity.RESULT_OK);
        idle();
        heard.clear();
        center.sendChallenge("Race", "Beat my score");
        idle();
        assertTrue(center.shareLink("https://witch.test/level/3"));
        assertTrue(center.sharePhoto(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        assertEquals(2, c.shown.size());
        center.invite();
        center.like();
        assertEquals("[challenge 2, invite false, like false]", heard.toString());
    }

    @Test
    public void tokenErrorChallengeIsRetriedAfterLogin() {
        center.sendChallenge("Race", "Beat my score");
        idle();
        assertEquals("[challenge 0]", heard.toString());
        loginReturns(Activity.RESULT_OK);
        idle();
        assertTrue(heard.contains("challenge 2"));
    }

    @Test
    public void callsFallBackAfterReleaseAndBeforeInit() {
        center.login();
        loginReturns(Activity.RESULT_OK);
        idle();
        center.release();
        assertFalse(center.isLoggedIn());
        assertEquals("{}", center.getSelfInfo());
        assertEquals("[]", center.getFriends());
        assertEquals("0000000000000000", center.getUserId());

        UCenter fresh = new UCenter();
        fresh.setCallback(callback);
        heard.clear();
        fresh.login();
        assertEquals("[login false]", heard.toString());
        assertEquals("{}", fresh.getSelfInfo());
    }
}
