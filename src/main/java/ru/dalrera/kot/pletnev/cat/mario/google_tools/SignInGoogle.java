/*
 * Declares what the game needs from Google Play Games services, for each platform to implement:
 * sign-in state and login, submitting score, overall and per-level times and deaths, unlocking and
 * incrementing achievements, and the two leaderboard and achievement requests.
 */
package ru.dalrera.kot.pletnev.cat.mario.google_tools;

/**
 * Google Play Games services as the game sees them: sign-in, leaderboards and achievements.
 */
public interface SignInGoogle {
    boolean getSignedInGPGS();

    void loginGPGS();

    void submitScoreGPGS(int score);

    void submitTimeGPGS(int time);

    void submitTimeLevel1GPGS(int time);

    void submitTimeLevel2GPGS(int time);

    void submitTimeLevel3GPGS(int time);

    void submitDeathsGPGS(int deaths);

    void unlockAchievementGPGS(String achievementId);

    void incrementAchievementGPGS(String achievementId);

    void getLeaderboardGPGS();

    void getAchievementsGPGS();
}
