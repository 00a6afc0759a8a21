package com.lorvetra.touchtoturn.utils;

import com.badlogic.gdx.graphics.Color;

import java.util.Random;

/**
 * Game constants. Sizes and speeds are in screen pixels, read from the screen when this class is
 * first used, so that must happen after the application has started. The game area is 4:3: its
 * height is the short side of the screen and its width 4/3 of that. The figures below are for a
 * short side of 1080 (a 1920x1080 screen) and are scaled by SCALE for other screens.
 */
public class Constants {

	private static final float SCALE = Utils.GetScreenHeight() / 1080f;

	public static final float GAME_AREA_HEIGHT = Utils.GetScreenHeight();
	public static final float GAME_AREA_WIDTH = GAME_AREA_HEIGHT * 4f / 3f;
	public static final float WALL_WIDTH = 20 * SCALE;

	public static final float PLAYER_WIDTH = 64 * SCALE;
	public static final float PLAYER_HEIGHT = 64 * SCALE;
	public static final float PLAYER_SPEED = 350 * SCALE;

	public static final float BASIC_ENEMY_WIDTH = 56 * SCALE;
	public static final float BASIC_ENEMY_HEIGHT = 56 * SCALE;
	public static final float BASIC_ENEMY_SPEED = 150 * SCALE;
	public static final float BASIC_ENEMY_SIGHT = 350 * SCALE;

	public static final float AVOIDING_ENEMY_WIDTH = 56 * SCALE;
	public static final float AVOIDING_ENEMY_HEIGHT = 56 * SCALE;
	public static final float AVOIDING_ENEMY_SPEED = 200 * SCALE;
	public static final float AVOIDING_ENEMY_SIGHT = 250 * SCALE;

	public static final float HAWK_ENEMY_WIDTH = 56 * SCALE;
	public static final float HAWK_ENEMY_HEIGHT = 56 * SCALE;
	public static final float HAWK_ENEMY_SPEED = 260 * SCALE;
	public static final float HAWK_ENEMY_SIGHT = 450 * SCALE;

	public static final float CHARGE_ENEMY_WIDTH = 56 * SCALE;
	public static final float CHARGE_ENEMY_HEIGHT = 56 * SCALE;
	public static final float CHARGE_ENEMY_SPEED = 500 * SCALE;
	public static final float CHARGE_ENEMY_SIGHT = 600 * SCALE;

	public static final float MISSILE_WIDTH = 32 * SCALE;
	public static final float MISSILE_HEIGHT = 32 * SCALE;
	public static final float MISSILE_SPEED = 600 * SCALE;
	public static final float MISSILE_SIGHT = 700 * SCALE;

	public static final float POWERUP_WIDTH = 64 * SCALE;
	public static final float POWERUP_HEIGHT = 64 * SCALE;
	// The power-up wall lies across the player's path: long along its width, thin along its height.
	public static final float WALL_POWERUP_WIDTH = 400 * SCALE;
	public static final float WALL_POWERUP_HEIGHT = 24 * SCALE;

	public static final float PARTICLE_WIDTH = 10 * SCALE;
	public static final float PARTICLE_HEIGHT = 10 * SCALE;

	public static final float MAX_SHAKE_TRANSLATION = 30 * SCALE;

	public static final int FONT_SIZE_INGAME = (int) (56 * SCALE);
	public static final int FONT_SIZE_COMBO = (int) (48 * SCALE);
	public static final int FONT_SIZE_SETTINGS_LARGE = (int) (64 * SCALE);
	public static final int FONT_SIZE_SETTINGS_SMALL = (int) (40 * SCALE);
	public static final int FONT_SIZE_OVERLAY_LARGE = (int) (80 * SCALE);
	// Screen pixels per design unit of the 1080-wide UI design screens.
	public static final float FONT_FACTOR = SCALE;

	public static final Color FONT_COLOR_INGAME = new Color(0.25f, 0.25f, 0.3f, 1f);
	public static final Color FONT_COLOR_SETTINGS = new Color(0.2f, 0.2f, 0.25f, 1f);
	public static final Color WALL_COLOR = new Color(0.15f, 0.2f, 0.35f, 1f);
	public static final Color WALL_POWERUP_COLOR = new Color(0.1f, 0.45f, 0.9f, 1f);

	// Five hull shapes are made in each colour, so six colours give 30 skins.
	public static final Color[] SHIP_COLORS = {
			new Color(1f, 1f, 1f, 1f),
			new Color(0.9f, 0.25f, 0.25f, 1f),
			new Color(0.25f, 0.75f, 0.35f, 1f),
			new Color(0.25f, 0.45f, 0.95f, 1f),
			new Color(0.95f, 0.8f, 0.2f, 1f),
			new Color(0.65f, 0.3f, 0.85f, 1f)
	};

	// The background reaches past the screen on every side, so shake and the offsets of its draw
	// never show an edge.
	public static final int BACKGROUND_WIDTH = (int) (Utils.GetScreenWidth() * 1.3f);
	public static final int BACKGROUND_HEIGHT = (int) (Utils.GetScreenHeight() * 1.3f);
	public static final Pointf[] BACKGROUND_POINTS = backgroundPoints(8, 5);

	public enum ENEMY_TYPES {
		BASIC_ENEMY, AVOIDING_ENEMY, HAWK_ENEMY, CHARGE_ENEMY;

		public static ENEMY_TYPES getEnemyType(int i) {
			return values()[i];
		}
	}

	/**
	 * A grid of columns x rows cells over the background image, its corners included. Points on
	 * an edge move only along it and inner points move inside their cell, always the same way.
	 */
	private static Pointf[] backgroundPoints(int columns, int rows) {
		Random random = new Random(7);
		float cellWidth = BACKGROUND_WIDTH / (float) columns;
		float cellHeight = BACKGROUND_HEIGHT / (float) rows;
		Pointf[] points = new Pointf[(columns + 1) * (rows + 1)];
		int n = 0;
		for (int i = 0; i <= columns; i++) {
			for (int j = 0; j <= rows; j++) {
				float x = i * cellWidth;
				float y = j * cellHeight;
				if (i > 0 && i < columns)
					x += (random.nextFloat() - 0.5f) * 0.7f * cellWidth;
				if (j > 0 && j < rows)
					y += (random.nextFloat() - 0.5f) * 0.7f * cellHeight;
				points[n++] = new Pointf((int) x, (int) y);
			}
		}
		return points;
	}

	private static final int[] TOTAL_KILLS = {1000, 5000, 20000};
	private static final int[] TOTAL_LASER_KILLS = {200, 1000, 4000};
	private static final int[] TOTAL_MISSILE_KILLS = {100, 500, 2000};
	private static final int[] TOTAL_SHIELD_KILLS = {50, 300, 1000};
	private static final int[] SECONDS = {60, 300, 600};
	private static final int[] KILLS_WITH_SINGLE_SHIELD = {8, 15, 20};
	private static final int[] KILLS_WITH_SINGLE_LASER = {25, 35, 40};
	private static final int[] KILLS_SINCE_LAST_POWERUP = {100, 500, 1000};

	// Each text states the threshold of a tier (1 to 3) in AchievementSystem, in letters, digits
	// and spaces only, the glyphs of the unlock font.
	public static String GetAchievementTotalKillsText(int tier) {
		return "Kill " + TOTAL_KILLS[tier - 1] + " enemies in total";
	}

	public static String GetAchievementTotalLaserKillsText(int tier) {
		return "Kill " + TOTAL_LASER_KILLS[tier - 1] + " enemies with lasers";
	}

	public static String GetAchievementTotalMissileKillsText(int tier) {
		return "Kill " + TOTAL_MISSILE_KILLS[tier - 1] + " enemies with missiles";
	}

	public static String GetAchievementTotalShieldKillsText(int tier) {
		return "Kill " + TOTAL_SHIELD_KILLS[tier - 1] + " enemies with shields";
	}

	public static String GetAchievementTimeSinceLastDeathText(int tier) {
		return "Survive for " + SECONDS[tier - 1] + " seconds";
	}

	public static String GetAchievementTimeSinceLastPowerupText(int tier) {
		return "Play " + SECONDS[tier - 1] + " seconds without a powerup";
	}

	public static String GetAchievementKillsWithSingleShieldPowerupText(int tier) {
		return "Get " + KILLS_WITH_SINGLE_SHIELD[tier - 1] + " kills with a single shield powerup";
	}

	public static String GetAchievementKillsWithSingleLaserPowerupText(int tier) {
		return "Get " + KILLS_WITH_SINGLE_LASER[tier - 1] + " kills with a single laser powerup";
	}

	public static String GetAchievementKillsSinceLastPowerupText(int tier) {
		return "Get " + KILLS_SINCE_LAST_POWERUP[tier - 1] + " kills without using a powerup";
	}
}
