/*
 * Checks that FileUtils keeps the high score and achievement progress across a save and a read,
 * and that editing a stored value or its signature entry makes the read give defaults instead.
 * Each test starts from a cleared save, so earlier writes can't reach it.
 */
package com.lorvetra.touchtoturn.utils;

import com.lorvetra.touchtoturn.TestGame;
import com.lorvetra.touchtoturn.components.AchievementData;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class FileUtilsTest {

    /**
     * Preference keys that the tests overwrite to break the stored signatures.
     */
    private static final String HIGH_SCORE_SIGNATURE = "A1SD3ER6WT11QA67SFK87J";
    private static final String ACHIEVEMENT_SIGNATURE = "A1YTER546G11QA67SFK87J";

    @BeforeEach
    void freshSave() {
        // Clearing first means the read at the start of a test sees no save and returns 0.
        TestGame.clearSave();
    }

    @Test
    void highScoreSurvivesASaveAndAnEditGivesZero() {
        assertEquals(0, FileUtils.getSavedHighScore());
        FileUtils.saveHighScore(42);
        assertEquals(42, FileUtils.getSavedHighScore());

        // Changing the score without re-signing it makes the read reject it, so it gives 0 and not
        // 4200.
        TestGame.prefs.putInteger("HIGH_SCORE", 4200);
        assertEquals(0, FileUtils.getSavedHighScore());

        // Saving again restores a matching pair, so the 0 that follows comes only from the altered
        // signature.
        FileUtils.saveHighScore(42);
        TestGame.prefs.putString(HIGH_SCORE_SIGNATURE, "0");
        assertEquals(0, FileUtils.getSavedHighScore());
    }

    @Test
    void achievementProgressSurvivesASaveAndAnEditGivesFreshProgress() {
        AchievementData data = new AchievementData();
        data.increaseTotalKills(1500);
        data.increaseTimeSinceLastDeath(61.5f);
        data.totalKillsLevel = AchievementData.Level.ONE;
        FileUtils.saveAchievementProgress(data);

        AchievementData saved = FileUtils.getSavedAchievementProgress();
        assertEquals(1500, saved.getTotalKills());
        assertEquals(61.5f, saved.getTimeSinceLastDeath());
        assertEquals(AchievementData.Level.ONE, saved.totalKillsLevel);

        String json = TestGame.prefs.getString("ACHIEVEMENTDATA");
        // Editing the JSON text so 1500 becomes 9999 breaks the signature, and the read gives
        // fresh progress with 0 kills.
        TestGame.prefs.putString("ACHIEVEMENTDATA", json.replace("1500", "9999"));
        assertEquals(0, FileUtils.getSavedAchievementProgress().getTotalKills());

        FileUtils.saveAchievementProgress(data);
        TestGame.prefs.putString(ACHIEVEMENT_SIGNATURE, "0");
        // Fresh progress has its kill level at ZERO, which is how the rejected save shows.
        assertEquals(AchievementData.Level.ZERO, FileUtils.getSavedAchievementProgress().totalKillsLevel);
    }
}
