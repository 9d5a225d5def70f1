/*
 * Runs a click-counting screen whose count is saved in default shared preferences, posted to a
 * Play Games leaderboard and checked against click-tier achievements. onCreate builds the Games
 * client, loads banner, interstitial and rewarded video ads, and routes each button to onClick.
 * The signed-in controls stay hidden until onConnected shows them, and sign-out or
 * onActivityResult hide them again. Each tap of the counter adds one to the count, while a
 * completed rewarded video adds the skips value picked when its offer dialog was built. Both paths
 * save the count before any Games call, so an exception from a Games call does not undo the saved
 * count.
 */
package ykt.googleplaygamesxpbooster;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import java.util.Random;

public class MainActivity extends AppCompatActivity implements View.OnClickListener,
        RewardedVideoAdListener, GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {

    private SignInButton user_signin;
    private Button user_logout;
    private ImageButton leaderboards;
    private ImageButton achievements;
    private ImageButton rewardvideos;
    private Button usersXPboost;

    private InterstitialAd interstitialAd;
    private RewardedVideoAd mAd;
    private GoogleApiClient googleApiClient;

    /**
     * clicks is the running total, stored under preference key CLICKS and shown on usersXPboost;
     * skips is set in the rewardvideos branch of onClick and read only in onRewarded, so a reward
     * adds the amount last offered.
     */
    int clicks,skips;
    SharedPreferences sharedPreferences;

    /**
     * Read once in onCreate to pick, for all three ad formats, either the literal test unit ids or
     * the ids from string resources into the this_ fields.
     */
    boolean isTest = false; // Ads in test mode or not
    String test_smart_banner;
    String test_interstitial;
    String test_reward_video;
    String auth_smart_banner;
    String auth_interstitial;
    String auth_reward_video;
    String this_smart_banner;
    String this_interstitial;
    String this_reward_video;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // enableAutoManage lets the library connect and disconnect the client along with the
        // activity lifecycle, so no manual connect is made here; this activity receives the
        // connection callbacks, including onConnected, which reveals the signed-in controls.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Games.API)
                .addScope(Games.SCOPE_GAMES)
                .build();

        MobileAds.initialize(this, getString(R.string.this_app_admob_id));
        test_smart_banner = "ca-app-pub-3940256099942544/6300978111";
        test_interstitial = "ca-app-pub-3940256099942544/1033173712";
        test_reward_video = "ca-app-pub-3940256099942544/5224354917";
        auth_smart_banner = getString(R.string.auth_smart_banner);
        auth_interstitial = getString(R.string.auth_interstitial);
        auth_reward_video = getString(R.string.auth_reward_video);
        this_smart_banner = isTest ? test_smart_banner : auth_smart_banner;
        this_interstitial = isTest ? test_interstitial : auth_interstitial;
        this_reward_video = isTest ? test_reward_video : auth_reward_video;

        // The banner is created in code rather than in the layout, and is attached further down
        // inside the try block.
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(this_smart_banner);
        adView.loadAd(new AdRequest.Builder().build());

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(this_interstitial);
        interstitialAd.loadAd(new AdRequest.Builder().build());

        // Registering this activity as listener before the first load lets onRewardedVideoAdLoaded
        // turn the gift icon green once a video is ready.
        mAd = MobileAds.getRewardedVideoAdInstance(this);
        mAd.setRewardedVideoAdListener(this);
        mAd.loadAd(this_reward_video,new AdRequest.Builder().build());

        // Banner ad and copyright line
        try{
            // Any exception in this block, such as the root view not being a LinearLayout, is
            // swallowed, so the banner and footer text are skipped but the button wiring below
            // still runs.
            LinearLayout linearLayout = findViewById(R.id.activity_main);
            linearLayout.setBackgroundColor(Color.WHITE);
            linearLayout.addView(adView);
            TextView textView = new TextView(this);
            textView.setText("Copy Right - Jordan Sample");
            textView.setGravity(Gravity.CENTER);
            linearLayout.addView(textView);

            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // With no active network, or one that is neither connected nor connecting, the banner
            // is hidden; it stays attached and its load request has already been made.
            if(networkInfo == null || !networkInfo.isConnectedOrConnecting())
                adView.setVisibility(View.GONE);

        }catch (Exception e){}

        // Connect the buttons with java
        user_signin = findViewById(R.id.user_signin);
        user_logout = findViewById(R.id.user_logout);
        leaderboards = findViewById(R.id.leaderboards);
        achievements = findViewById(R.id.achievements);
        rewardvideos = findViewById(R.id.rewardvideos);

        user_signin.setOnClickListener(this);
        user_logout.setOnClickListener(this);
        rewardvideos.setOnClickListener(this);
        leaderboards.setOnClickListener(this);
        achievements.setOnClickListener(this);

        // The four signed-in controls start hidden; onConnected shows them, while the sign-out
        // branch and onActivityResult hide them, so these places must stay in step.
        user_logout.setBackgroundColor(Color.BLACK);
        user_logout.setTextColor(Color.WHITE);
        user_logout.setVisibility(View.GONE);
        user_logout.setText("Log Out");

        rewardvideos.setImageResource(R.drawable.games_gifts);
        rewardvideos.setBackgroundColor(Color.BLACK);
        rewardvideos.setVisibility(View.GONE);

        leaderboards.setImageResource(R.drawable.games_leaderboards_green);
        leaderboards.setBackgroundColor(Color.BLACK);
        leaderboards.setVisibility(View.GONE);

        achievements.setImageResource(R.drawable.games_achievements_green);
        achievements.setBackgroundColor(Color.BLACK);
        achievements.setVisibility(View.GONE);

        usersXPboost = findViewById(R.id.usersXPboost);
        usersXPboost.setBackgroundColor(Color.WHITE);
        usersXPboost.setTextColor(Color.BLACK);
        usersXPboost.setOnClickListener(this);

        // Retrieve the number of clicks
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to 0 on first launch, when CLICKS has never been saved.
        clicks = sharedPreferences.getInt("CLICKS",0);
        usersXPboost.setText(""+clicks);

    }

    @Override
    public void onClick(View v) {
        // The outer catch swallows any exception from a branch, which ends that branch at the
        // throwing call; in the counter branch the count is already shown and saved by then.
        try {
            switch (v.getId()) {
                case R.id.user_signin:
                    // If clearing the default account throws, the fallback is a plain connect;
                    // either way, success arrives through onConnected.
                    try {
                        googleApiClient.clearDefaultAccountAndReconnect();
                    } catch (Exception e) {
                        googleApiClient.connect();
                    }
                    break;
                case R.id.user_logout:
                    // The local views are hidden right away, without waiting for the sign-out to
                    // complete.
                    Games.signOut(googleApiClient);
                    user_signin.setVisibility(View.VISIBLE);
                    user_logout.setVisibility(View.GONE);
                    rewardvideos.setVisibility(View.GONE);
                    leaderboards.setVisibility(View.GONE);
                    achievements.setVisibility(View.GONE);
                    Toast.makeText(this, "Logged Out!", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.rewardvideos:
                    // With no video loaded the tap does nothing; the plain gift icon shows that
                    // state.
                    if (mAd.isLoaded()) {
                        // nextInt(3) gives 0, 1 or 2, so skips is 15, 20 or 25; for example, 2
                        // gives 15 + 10 = 25.
                        skips = 15 + new Random().nextInt(3) * 5;
                        AlertDialog dialog = new AlertDialog.Builder(this)
                                .setTitle("XP Booster")
                                .setMessage("Watch video to skip "+skips+" clicks!")
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mAd.show();
                                    }
                                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create();
                        // The dialog can be left only through Yes or No, so Yes is the only route
                        // to showing the video.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                    break;
                case R.id.leaderboards:
                    // Request codes 9005 and 9009 are the ones onActivityResult checks when these
                    // screens return.
                    startActivityForResult(Games.Leaderboards.getLeaderboardIntent(
                            googleApiClient,getString(R.string.leaderboard_clicks)),9005);
                    break;
                case R.id.achievements:
                    startActivityForResult(Games.Achievements.getAchievementsIntent(googleApiClient),9009);
                    break;
                case R.id.usersXPboost:
                    clicks++;
                    usersXPboost.setText(""+clicks);

                    // To generate random color
                    Random rand = new Random();
                    // rand.nextInt(255) yields 0 to 254 for each channel, and the loop rerolls
                    // only when all three are 0, so pure black is never used as the background.
                    int r=0,g=0,b=0;
                    // To avoid black color
                    while((r+g+b)==0){
                        r = rand.nextInt(255);
                        g = rand.nextInt(255);
                        b = rand.nextInt(255);
                    }
                    usersXPboost.setBackgroundColor(Color.rgb(r,g,b));
                    // The text uses the complement of each channel; for r=200, g=30, b=0 the text
                    // is rgb(55, 225, 255).
                    usersXPboost.setTextColor(Color.rgb(255-r,255-g,255-b));

                    // apply writes the new total asynchronously; saving it before the Games calls
                    // below means an exception there does not drop it.
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("CLICKS",clicks);
                    editor.apply();

                    // Display interstitial ad for every 10 clicks
                    if(clicks%10 == 0){
                        interstitialAd.show();
                        interstitialAd.loadAd(new AdRequest.Builder().build());
                    }

                    // If submitScore throws, the outer catch skips checkAchievements for this tap;
                    // the next tap submits the full total again.
                    Games.Leaderboards.submitScore(googleApiClient,getString(R.string.leaderboard_clicks),clicks);
                    checkAchievements();

                    break;
                default:
                    break;
            }
        }catch (Exception e){}
    }


    /**
     * Every tier reached is unlocked on each call, for example 95 unlocks the 90, 60 and 30 tiers,
     * so tiers passed while signed out are unlocked on the next call that reaches Games.
     */
    public void checkAchievements(){
        if (clicks >= 750)
            Games.Achievements.unlock(googleApiClient,getString(R.string.achievement_click_750));
        if (clicks >= 650)
            Games.Achievements.unlock(googleApiClient,getString(R.string.achievement_click_650));
        if (clicks >= 600)
            Games.Achievements.unlock(googleApiClient,getString(R.string.achievement_click_600));
        if (clicks >= 550)
            Games.Achievements.unlock(googleApiClient,getString(R.string.achievement_click_550));
        if (clicks >= 500)
            Games.Achievements.unlock(googleApiClient,getString(R.string.achievement_click_500));
        if (clicks >= 450)
            Games.Achievements.unlock(googleApiClient,getString(R.string.achievement_click_450));
        if (clicks >= 420)
            Games.Achievements.unlock(googleApiClient,getString(R.string.achievement_click_420));
        if (clicks >= 390)
            Games.Achievements.unlock(googleApiClient,getString(R.string.achievement_click_390));
        if (clicks >= 360)
            Games.Achievements.unlock(googleApiClient,getString(R.string.achievement_click_360));
        if (clicks >= 330)
            Games.Achievements.unlock(googleApiClient,getString(R.string.achievement_click_330));
        if (clicks >= 300)
            Games.Achievements.unlock(googleApiClient,getString(R.string.achievement_click_300));
        if (clicks >= 270)
            Games.Achievements.unlock(googleApiClient,getString(R.string.achievement_click_270));
        if (clicks >= 240)
            Games.Achievements.unlock(googleApiClient,getString(R.string.achievement_click_240));
        if (clicks >= 210)
            Games.Achievements.unlock(googleApiClient,getString(R.string.achievement_click_210));
        if (clicks >= 180)
            Games.Achievements.unlock(googleApiClient,getString(R.string.achievement_click_180));
        if (clicks >= 150)
            Games.Achievements.unlock(googleApiClient,getString(R.string.achievement_click_150));
        if (clicks >= 120)
            Games.Achievements.unlock(googleApiClient,getString(R.string.achievement_click_120));
        if (clicks >= 90)
            Games.Achievements.unlock(googleApiClient,getString(R.string.achievement_click_90));
        if (clicks >= 60)
            Games.Achievements.unlock(googleApiClient,getString(R.string.achievement_click_60));
        if (clicks >= 30)
            Games.Achievements.unlock(googleApiClient,getString(R.string.achievement_click_30));
    }


    // Called once the GoogleApiClient is connected
    // Show the signed-in controls
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        user_signin.setVisibility(View.GONE);
        user_logout.setVisibility(View.VISIBLE);
        rewardvideos.setVisibility(View.VISIBLE);
        leaderboards.setVisibility(View.VISIBLE);
        achievements.setVisibility(View.VISIBLE);
        Toast.makeText(this, "Signed In!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Empty: a suspended connection leaves the signed-in controls showing.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Empty: a failed connection changes nothing on screen.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the leaderboard or achievements screen with result 10001
        // resets the activity to the signed-out state
        if ((requestCode == 9005 || requestCode == 9009)
                && resultCode == 10001){
            // This mirrors the sign-out branch of onClick, but it disconnects the client instead
            // of calling Games.signOut.
            googleApiClient.disconnect();
            user_signin.setVisibility(View.VISIBLE);
            user_logout.setVisibility(View.GONE);
            rewardvideos.setVisibility(View.GONE);
            leaderboards.setVisibility(View.GONE);
            achievements.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // The dialog cannot be dismissed by back or an outside touch, so the activity finishes
        // only through Yes.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("XP Booster")
                .setMessage("Are you sure to exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onResume() {
        // The activity lifecycle is forwarded to the rewarded video instance in resume, pause and
        // destroy, so its state follows this screen.
        mAd.resume(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        mAd.pause(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mAd.destroy(this);
        super.onDestroy();
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // The green gift marks a ready video; onRewardedVideoAdClosed and onRewarded both restore
        // the plain icon and request the next video.
        rewardvideos.setImageResource(R.drawable.games_gifts_green);
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        rewardvideos.setImageResource(R.drawable.games_gifts);
        mAd.loadAd(this_reward_video,new AdRequest.Builder().build());
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // skips still holds the value from the most recent offer dialog, for example 20 taking 31
        // clicks to 51; no interstitial check runs on this path.
        clicks += skips;
        usersXPboost.setText("" + clicks);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("CLICKS", clicks);
        editor.apply();

        // The video may have stopped this activity and so disconnected the client.
        try {
            Games.Leaderboards.submitScore(googleApiClient, getString(R.string.leaderboard_clicks), clicks);
            checkAchievements();
        }catch (Exception e){}

        rewardvideos.setImageResource(R.drawable.games_gifts);
        mAd.loadAd(this_reward_video,new AdRequest.Builder().build());
    }


    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    /**
     * Empty: after a failed load the icon stays plain and no retry is made here, so the gift
     * button does nothing until a later load succeeds.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }
}
