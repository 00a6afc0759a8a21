/*
 * Pooled component that counts kills made with each power-up and by walls, plus the number of
 * laser kills that makes a combo. Every count is a plain int set from outside; the component
 * compares nothing itself.
 */
package com.lorvetra.touchtoturn.components;

import com.artemis.PooledComponent;

/**
 * Kills counted towards the next combo, per power-up.
 */
public class ComboCounter extends PooledComponent {

	private int laserKills;
	private int shieldKills;
	private int missileKills;
	private int wallKills;
	private int laserKillsToCombo;

	public int getLaserKills() {
		return laserKills;
	}

	public void setLaserKills(int laserKills) {
		this.laserKills = laserKills;
	}

	public int getShieldKills() {
		return shieldKills;
	}

	public void setShieldKills(int shieldKills) {
		this.shieldKills = shieldKills;
	}

	public int getMissileKills() {
		return missileKills;
	}

	public void setMissileKills(int missileKills) {
		this.missileKills = missileKills;
	}

	public int getWallKills() {
		return wallKills;
	}

	public void setWallKills(int wallKills) {
		this.wallKills = wallKills;
	}

	public void setLaserKillsToCombo(int laserKillsToCombo) {
		this.laserKillsToCombo = laserKillsToCombo;
	}

	/**
	 * Zeroes every count, the combo target included, so a reused instance starts a new entity's
	 * combos from nothing.
	 */
	@Override
	public void reset() {
		laserKills = 0;
		shieldKills = 0;
		missileKills = 0;
		wallKills = 0;
		laserKillsToCombo = 0;
	}
}
