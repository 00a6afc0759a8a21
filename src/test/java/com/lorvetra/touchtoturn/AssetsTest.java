/*
 * Checks that skin unlocking follows the unlock texts. For each of ten stats and tiers 1 to 3, it
 * sets only that stat's level, calls updateUnlockedShips, and expects exactly the skins whose text
 * is one of that stat's texts up to that tier to be unlocked. Each pass also expects the skins of
 * earlier stats to be locked again, so updateUnlockedShips must judge from the given data alone.
 */
package com.lorvetra.touchtoturn;

import com.lorvetra.touchtoturn.components.AchievementData;
import com.lorvetra.touchtoturn.utils.Constants;
import org.junit.jupiter.api.Test;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.IntFunction;

import static org.junit.jupiter.api.Assertions.assertEquals;

class AssetsTest {

    /**
     * For each stat and tier reached, the skins that unlock are exactly those whose unlock text
     * asks for that stat at that tier or lower.
     */
    @Test
    void eachSkinUnlocksByTheRuleItsTextStates() throws Exception {
        // The save is cleared first because create reads the saved orientation and the saved
        // achievement progress.
        TestGame.clearSave();
        // Reads the private assets field of a game built with -1, which means no test scenario.
        Assets assets = TestGame.get(new TestGame(-1).game, "assets");

        Map<String, IntFunction<String>> texts = new LinkedHashMap<String, IntFunction<String>>();
        texts.put("totalKillsLevel", Constants::GetAchievementTotalKillsText);
        texts.put("totalLaserKillsLevel", Constants::GetAchievementTotalLaserKillsText);
        texts.put("totalMissileKillsLevel", Constants::GetAchievementTotalMissileKillsText);
        texts.put("totalShieldKillsLevel", Constants::GetAchievementTotalShieldKillsText);
        texts.put("timeSinceLastDeathLevel", Constants::GetAchievementTimeSinceLastDeathText);
        texts.put("timeSinceLastPowerupLevel", Constants::GetAchievementTimeSinceLastPowerupText);
        texts.put("killsWithSingleShieldPowerupLevel", Constants::GetAchievementKillsWithSingleShieldPowerupText);
        texts.put("killsWithSingleLaserPowerupLevel", Constants::GetAchievementKillsWithSingleLaserPowerupText);
        texts.put("killsSinceLastPowerupUseLevel", Constants::GetAchievementKillsSinceLastPowerupText);
        // The missile skin has a single tier and a text of its own.
        texts.put("killsWithSingleMissilePowerupLevel", tier -> assets.getUnlockText(5));

        AchievementData.Level[] levels = {AchievementData.Level.ONE, AchievementData.Level.TWO, AchievementData.Level.THREE};
        for (Map.Entry<String, IntFunction<String>> stat : texts.entrySet()) {
            for (int tier = 1; tier <= 3; tier++) {
                AchievementData data = new AchievementData();
                // getField finds public fields only, so each map key must be the exact field name;
                // a wrong key throws NoSuchFieldException.
                AchievementData.class.getField(stat.getKey()).set(data, levels[tier - 1]);
                assets.updateUnlockedShips(data);

                // For totalKillsLevel at tier 2, this holds the 1000 and 5000 kill texts; the
                // missile stat always gives the single text of skin 5.
                Set<String> asked = new HashSet<String>();
                for (int t = 1; t <= tier; t++)
                    asked.add(stat.getValue().apply(t));
                for (int i = 1; i < Assets.shipSkins.size(); i++)
                    assertEquals(asked.contains(assets.getUnlockText(i)), Assets.shipSkins.get(i).unlocked,
                            stat.getKey() + " tier " + tier + ", skin " + i);
            }
        }
    }
}
