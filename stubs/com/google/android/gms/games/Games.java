package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Play Games. No game server is behind it: scores and unlocks are logged, and the
 * leaderboard and achievements screens are intents that nothing in this app handles. Every call
 * needs a connected client, as the real service does.
 */
public final class Games {
    public static final Object API = "Games.API";
    public static final Object SCOPE_GAMES = "games";

    static void checkConnected(GoogleApiClient client) {
        if (!client.isConnected())
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
    }

    public static void signOut(GoogleApiClient client) {
        checkConnected(client);
        Log.i("Games", "signOut");
        client.disconnect();
    }

    public static final class Leaderboards {

        public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            checkConnected(client);
            return new Intent("games.SHOW_LEADERBOARD").putExtra("leaderboardId", leaderboardId);
        }

        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            checkConnected(client);
            Log.i("Games", "submitScore " + leaderboardId + " " + score);
        }
    }

    public static final class Achievements {

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            checkConnected(client);
            return new Intent("games.SHOW_ACHIEVEMENTS");
        }

        public static void unlock(GoogleApiClient client, String achievementId) {
            checkConnected(client);
            Log.i("Games", "unlock " + achievementId);
        }
    }
}
