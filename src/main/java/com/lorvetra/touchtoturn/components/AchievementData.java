/*
 * Carries the player's ten achievement counters, each paired with a public Level field that
 * records the tier reached for it. The four totals can only grow through their increase methods,
 * while the two times and the four per-power-up counts also have setters, so they can be set back.
 * Counters and levels are independent fields: changing a counter never changes its level, so
 * whoever judges the thresholds must set the level too.
 */
package com.lorvetra.touchtoturn.components;

import com.artemis.Component;

/**
 * Achievement progress of the player, saved as JSON by FileUtils. It is a plain Component, not a
 * pooled one: the instance removed from a dead player travels on in the GAMEOVER event and must
 * keep its values. The two times are in seconds.
 */
public class AchievementData extends Component {

	/**
	 * Tiers of one achievement: ZERO when none is reached, then ONE to THREE, each holding the
	 * same number as its ordinal.
	 */
	public enum Level {
		ZERO(0), ONE(1), TWO(2), THREE(3);

		private final int value;

		Level(int value) {
			this.value = value;
		}

		/**
		 * Static, so the level is passed in, and a null level throws NullPointerException; for
		 * example getValue(Level.TWO) gives 2.
		 */
		public static int getValue(Level level) {
			return level.value;
		}
	}

	private int totalKills;
	private int totalLaserKills;
	private int totalMissileKills;
	private int totalShieldKills;
	private float timeSinceLastDeath;
	private float timeSinceLastPowerup;
	private int killsWithSingleMissilePowerup;
	private int killsWithSingleShieldPowerup;
	private int killsWithSingleLaserPowerup;
	private int killsSinceLastPowerupUse;

	/**
	 * Public so they can be read and written by name; AssetsTest sets them by reflection through
	 * getField, so renaming one breaks that test.
	 */
	public Level totalKillsLevel = Level.ZERO;
	public Level totalLaserKillsLevel = Level.ZERO;
	public Level totalMissileKillsLevel = Level.ZERO;
	public Level totalShieldKillsLevel = Level.ZERO;
	public Level timeSinceLastDeathLevel = Level.ZERO;
	public Level timeSinceLastPowerupLevel = Level.ZERO;
	public Level killsWithSingleMissilePowerupLevel = Level.ZERO;
	public Level killsWithSingleShieldPowerupLevel = Level.ZERO;
	public Level killsWithSingleLaserPowerupLevel = Level.ZERO;
	public Level killsSinceLastPowerupUseLevel = Level.ZERO;

	public AchievementData() {
	}

	public int getTotalKills() {
		return totalKills;
	}

	/**
	 * The amount is added as given with no check, so a negative amount lowers the total and an int
	 * overflow wraps to a negative value.
	 */
	public void increaseTotalKills(int amount) {
		totalKills += amount;
	}

	public int getTotalLaserKills() {
		return totalLaserKills;
	}

	public void increaseTotalLaserKills(int amount) {
		totalLaserKills += amount;
	}

	public int getTotalMissileKills() {
		return totalMissileKills;
	}

	public void increaseTotalMissileKills(int amount) {
		totalMissileKills += amount;
	}

	public int getTotalShieldKills() {
		return totalShieldKills;
	}

	public void increaseTotalShieldKills(int amount) {
		totalShieldKills += amount;
	}

	public float getTimeSinceLastDeath() {
		return timeSinceLastDeath;
	}

	public void setTimeSinceLastDeath(float timeSinceLastDeath) {
		this.timeSinceLastDeath = timeSinceLastDeath;
	}

	/**
	 * Adds elapsed seconds to the running time; adding a 0.016 s frame on each frame reaches 60 s
	 * after 3750 frames.
	 */
	public void increaseTimeSinceLastDeath(float seconds) {
		timeSinceLastDeath += seconds;
	}

	public float getTimeSinceLastPowerup() {
		return timeSinceLastPowerup;
	}

	public void setTimeSinceLastPowerup(float timeSinceLastPowerup) {
		this.timeSinceLastPowerup = timeSinceLastPowerup;
	}

	public void increaseTimeSinceLastPowerup(float seconds) {
		timeSinceLastPowerup += seconds;
	}

	public int getKillsWithSingleMissilePowerup() {
		return killsWithSingleMissilePowerup;
	}

	public void setKillsWithSingleMissilePowerup(int kills) {
		killsWithSingleMissilePowerup = kills;
	}

	public void increaseKillsWithSingleMissilePowerup(int amount) {
		killsWithSingleMissilePowerup += amount;
	}

	public int getKillsWithSingleShieldPowerup() {
		return killsWithSingleShieldPowerup;
	}

	public void setKillsWithSingleShieldPowerup(int kills) {
		killsWithSingleShieldPowerup = kills;
	}

	public void increaseKillsWithSingleShieldPowerup(int amount) {
		killsWithSingleShieldPowerup += amount;
	}

	public int getKillsWithSingleLaserPowerup() {
		return killsWithSingleLaserPowerup;
	}

	public void setKillsWithSingleLaserPowerup(int kills) {
		killsWithSingleLaserPowerup = kills;
	}

	public void increaseKillsWithSingleLaserPowerup(int amount) {
		killsWithSingleLaserPowerup += amount;
	}

	public int getKillsSinceLastPowerupUse() {
		return killsSinceLastPowerupUse;
	}

	public void setKillsSinceLastPowerupUse(int kills) {
		killsSinceLastPowerupUse = kills;
	}

	public void increaseKillsSinceLastPowerupUse(int amount) {
		killsSinceLastPowerupUse += amount;
	}
}
