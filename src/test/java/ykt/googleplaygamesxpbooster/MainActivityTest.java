/*
 * Drives MainActivity under Robolectric and checks what it shows, what it saves in preferences,
 * and which calls it makes to the ad, client and Games classes. Each test seeds the saved count
 * through start(). The helpers then click views or dialog buttons and idle the main looper, so
 * posted work such as ad loads and rewards has run before the assertions. Calls are observed
 * through the info lines those classes log under tags like Games, AdView, RewardedVideoAd and
 * GoogleApiClient. Those lines are read back by logs() and gamesLogs(), and start() clears them
 * first so each check sees only the current run.
 */
package ykt.googleplaygamesxpbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Both fields are replaced on every start(), so helpers always act on the most recently
     * started activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** Starts the app with clicks saved under "CLICKS"; the client connects as the activity starts. */
    private void start(int clicks) {
        // Written before the activity is built so that it reads this count when it is created.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putInt("CLICKS", clicks).commit();
        // Clearing here matters when one test starts several activities, as the achievements test
        // does in its loop, since otherwise unlocks from earlier cases would be counted again.
        ShadowLog.clear();
        // setup() takes the activity through create, start and resume, so it is on screen and
        // already signed in when start returns.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling runs everything the click posted to the main looper, for example a reward
        // delivered by the rewarded ad.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog dialog() {
        // Returns the most recently created dialog, which may already be dismissed; callers that
        // need a fresh one must have just caused it.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void answer(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private int savedClicks() {
        // The default -1 tells apart "nothing saved" from a saved zero.
        return PreferenceManager.getDefaultSharedPreferences(activity).getInt("CLICKS", -1);
    }

    private int giftIcon() {
        // Compares icons by the resource id the drawable was loaded from, since the drawable
        // objects themselves differ on each load.
        return shadowOf(((ImageButton) activity.findViewById(R.id.rewardvideos)).getDrawable()).getCreatedFromResId();
    }

    private List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            messages.add(item.msg);
        return messages;
    }

    /**
     * Picks Games lines by call name prefix, such as "unlock" or "submitScore", from the one Games
     * tag.
     */
    private List<String> gamesLogs(String call) {
        List<String> messages = new ArrayList<>();
        for (String message : logs("Games"))
            if (message.startsWith(call))
                messages.add(message);
        return messages;
    }

    private void assertSignedIn(boolean signedIn) {
        // Signed out means only the sign-in button is visible; signed in means it is hidden and
        // the other four are visible.
        assertEquals(!signedIn, shown(R.id.user_signin));
        for (int id : new int[]{R.id.user_logout, R.id.rewardvideos, R.id.leaderboards, R.id.achievements})
            assertEquals(signedIn, shown(id));
    }

    @Test
    public void startShowsSavedCountBannerAndCopyright() {
        start(42);
        assertEquals("42", text(R.id.usersXPboost));
        LinearLayout root = activity.findViewById(R.id.activity_main);
        assertEquals(Color.WHITE, ((ColorDrawable) root.getBackground()).getColor());
        View banner = root.getChildAt(root.getChildCount() - 2);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Copy Right - Jordan Sample",
                ((TextView) root.getChildAt(root.getChildCount() - 1)).getText().toString());
        assertEquals(Arrays.asList("initialize " + activity.getString(R.string.this_app_admob_id)), logs("MobileAds"));
        assertEquals(Arrays.asList("loadAd " + activity.getString(R.string.auth_smart_banner)), logs("AdView"));
        assertEquals("loaded " + activity.getString(R.string.auth_reward_video), logs("RewardedVideoAd").get(1));
    }

    @Test
    public void bannerHiddenWithoutNetwork() {
        Context app = RuntimeEnvironment.getApplication();
        // No active network makes the activity leave the banner GONE instead of loading it.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        start(0);
        LinearLayout root = activity.findViewById(R.id.activity_main);
        assertEquals(View.GONE, root.getChildAt(root.getChildCount() - 2).getVisibility());
    }

    @Test
    public void signInConnectsWithActivityAndByButton() {
        start(0);
        assertSignedIn(true);
        click(R.id.user_logout);
        click(R.id.user_signin);
        assertSignedIn(true);
        assertEquals("Signed In!", ShadowToast.getTextOfLatestToast());
        // Stopping the activity must end with the client disconnected, which is logged after the
        // earlier connects.
        controller.pause().stop();
        List<String> client = logs("GoogleApiClient");
        assertEquals("disconnect", client.get(client.size() - 1));
    }

    @Test
    public void xpClickShowsSavesAndSubmitsCount() {
        start(0);
        click(R.id.usersXPboost);
        assertEquals("1", text(R.id.usersXPboost));
        TextView button = activity.findViewById(R.id.usersXPboost);
        int background = ((ColorDrawable) button.getBackground()).getColor();
        // Black is excluded because its complement is white, which would make the colour check
        // pass only by chance for this one value.
        assertTrue(background != Color.BLACK);
        // The text colour is the per-channel complement of the background, so a background of
        // rgb(10, 200, 255) needs text rgb(245, 55, 0).
        assertEquals(Color.rgb(255 - Color.red(background), 255 - Color.green(background), 255 - Color.blue(background)),
                button.getCurrentTextColor());
        assertEquals(Arrays.asList("submitScore " + activity.getString(R.string.leaderboard_clicks) + " 1"),
                gamesLogs("submitScore"));
        // A second activity built after the click reads "1", which shows the count was written to
        // preferences and not only displayed.
        assertEquals("1", ((TextView) Robolectric.buildActivity(MainActivity.class).setup().get()
                .findViewById(R.id.usersXPboost)).getText().toString());
    }

    @Test
    public void interstitialOnlyWhenCountLandsOnTen() {
        // From 8, the first click gives 9 and a single load is logged. The second gives 10, which
        // shows the loaded ad and then loads the next one.
        start(8);
        click(R.id.usersXPboost);
        String unit = activity.getString(R.string.auth_interstitial);
        assertEquals(Arrays.asList("loadAd " + unit), logs("InterstitialAd"));
        click(R.id.usersXPboost);
        assertEquals(Arrays.asList("loadAd " + unit, "show " + unit, "loadAd " + unit), logs("InterstitialAd"));
    }

    @Test
    public void achievementsUnlockEveryTierReached() {
        // {saved count, highest tier reached, tiers reached}
        int[][] cases = {{28, 0, 0}, {29, 30, 1}, {448, 420, 14}, {449, 450, 15}, {749, 750, 20}, {999, 750, 20}};
        for (int[] c : cases) {
            start(c[0]);
            click(R.id.usersXPboost);
            List<String> unlocks = gamesLogs("unlock");
            // The message names the starting count, so a failure shows which case broke.
            assertEquals("from " + c[0], c[2], unlocks.size());
            if (c[2] > 0)
                assertEquals("unlock placeholder_achievement_click_" + c[1], unlocks.get(0));
        }
    }

    @Test
    public void clickSignedOutStillShowsAndSavesCount() {
        // Starting at 29, a signed-out click still moves the count to 30 and saves it, but makes
        // no Games calls at all.
        start(29);
        click(R.id.user_logout);
        click(R.id.usersXPboost);
        assertEquals("30", text(R.id.usersXPboost));
        assertEquals(30, savedClicks());
        assertTrue(gamesLogs("submitScore").isEmpty());
        assertTrue(gamesLogs("unlock").isEmpty());
        for (int i = 0; i < 30; i++)
            click(R.id.usersXPboost);
        // After 30 more clicks the count is 60; signing in and clicking once more gives 61, which
        // unlocks both tiers passed while signed out, 60 then 30.
        click(R.id.user_signin);
        click(R.id.usersXPboost);
        assertEquals(Arrays.asList("unlock placeholder_achievement_click_60", "unlock placeholder_achievement_click_30"),
                gamesLogs("unlock"));
    }

    @Test
    public void rewardedVideoAddsSkipsOnce() {
        start(3);
        assertEquals(R.drawable.games_gifts_green, giftIcon());
        click(R.id.rewardvideos);
        assertFalse(shadowOf(dialog()).isCancelable());
        String message = message();
        // Strips all non-digits from the message to read the offered skip count, which must be 15,
        // 20 or 25.
        int skips = Integer.parseInt(message.replaceAll("\\D", ""));
        assertEquals("Watch video to skip " + skips + " clicks!", message);
        // Since the amount varies, the expected count is built from the parsed number: 3 plus 20,
        // for example, must show and save 23.
        assertTrue(skips == 15 || skips == 20 || skips == 25);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("" + (3 + skips), text(R.id.usersXPboost));
        assertEquals(3 + skips, savedClicks());
        assertEquals(Arrays.asList("submitScore " + activity.getString(R.string.leaderboard_clicks) + " " + (3 + skips)),
                gamesLogs("submitScore"));
        assertEquals(R.drawable.games_gifts_green, giftIcon());

        // The video stops the activity, which disconnects the client before the reward comes.
        click(R.id.rewardvideos);
        int more = Integer.parseInt(message().replaceAll("\\D", ""));
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        // The reward is still added and saved without a connected client: with skips 20 and more
        // 15, the saved count is 38.
        assertEquals(3 + skips + more, savedClicks());
        assertEquals(R.drawable.games_gifts_green, giftIcon());
    }

    @Test
    public void rewardDialogNoAndUnloadedAdAddNothing() {
        start(0);
        click(R.id.rewardvideos);
        // Answering no must close the dialog without showing the ad.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog().isShowing());
        assertFalse(logs("RewardedVideoAd").contains("show"));

        click(R.id.rewardvideos);
        AlertDialog first = dialog();
        first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Running one task instead of idling leaves later posted callbacks, such as the reward,
        // still queued.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(logs("RewardedVideoAd").contains("show"));
        activity.findViewById(R.id.rewardvideos).performClick();
        // The ad has been shown and is no longer loaded, so a click made now creates no new
        // dialog.
        assertSame(first, dialog());
        // The count stays 0 because the reward callback has not run yet.
        assertEquals("0", text(R.id.usersXPboost));
    }

    @Test
    public void leaderboardOpensWith9005() {
        start(0);
        click(R.id.leaderboards);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Leaderboards are started for result with request code 9005 and carry the clicks
        // leaderboard id as an extra.
        assertEquals(9005, started.requestCode);
        assertEquals(activity.getString(R.string.leaderboard_clicks), started.intent.getStringExtra("leaderboardId"));
    }

    @Test
    public void achievementsOpenWith9009() {
        start(0);
        click(R.id.achievements);
        assertEquals(9009, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void result10001FromGamesScreenSignsOut() {
        start(0);
        click(R.id.achievements);
        // Returns result code 10001 to the achievements request, which must sign out. The
        // disconnect is the second client line, after the connect made on start.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, 10001, null);
        assertSignedIn(false);
        assertEquals("disconnect", logs("GoogleApiClient").get(1));
    }

    @Test
    public void otherResultsChangeNothing() {
        start(0);
        // Result 10001 on another request code, and ordinary OK or cancelled results from the
        // games screens, must leave the user signed in.
        activity.onActivityResult(9004, 10001, null);
        activity.onActivityResult(9005, Activity.RESULT_OK, null);
        activity.onActivityResult(9009, Activity.RESULT_CANCELED, null);
        assertSignedIn(true);
        assertFalse(logs("GoogleApiClient").contains("disconnect"));
    }

    @Test
    public void logOutSignsOut() {
        start(0);
        click(R.id.user_logout);
        assertSignedIn(false);
        assertEquals("Logged Out!", ShadowToast.getTextOfLatestToast());
        // Logging out calls Games.signOut exactly once.
        assertEquals(Arrays.asList("signOut"), gamesLogs("signOut"));
    }

    @Test
    public void backAsksBeforeExit() {
        start(0);
        activity.onBackPressed();
        assertEquals("Are you sure to exit?", message());
        // The exit dialog cannot be cancelled, so only its buttons close it: no keeps the activity
        // running and yes finishes it.
        assertFalse(shadowOf(dialog()).isCancelable());
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rewardedAdFollowsActivityLifecycle() {
        start(0);
        controller.pause();
        controller.resume();
        controller.pause().stop().destroy();
        List<String> ad = logs("RewardedVideoAd");
        // Only the last four entries are compared, since load lines come first; stop adds no entry
        // of its own.
        assertEquals(Arrays.asList("pause", "resume", "pause", "destroy"), ad.subList(ad.size() - 4, ad.size()));
    }

    @Test
    public void manifestDeclaresC2dMessagePermission() throws Exception {
        PermissionInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getPermissionInfo(Manifest.permission.C2D_MESSAGE, 0);
        // The app's own C2D_MESSAGE permission must be declared with signature protection.
        assertEquals(PermissionInfo.PROTECTION_SIGNATURE, info.protectionLevel);
    }
}
