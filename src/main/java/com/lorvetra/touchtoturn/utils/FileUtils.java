/*
 * Persists settings, high score and achievement progress in one libGDX Preferences store, opened
 * when the class first loads, so Gdx.app must exist by then. Every save method writes its key and
 * flushes at once. The high score and achievement JSON are each stored beside a checksum from
 * calculateCheckSum and SECRET_KEY, and their loaders return a default when that checksum is
 * absent or differs.
 */
package com.lorvetra.touchtoturn.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Json;
import com.lorvetra.touchtoturn.components.AchievementData;

public class FileUtils {

	private static final String HIGH_SCORE_PREFERENCES = "HIGH_SCORE_PREFERENCES";
	private static final String HIGH_SCORE = "HIGH_SCORE";
	private static final String SIGNATURE = "A1SD3ER6WT11QA67SFK87J";
	private static final String SECRET_KEY = "A1E9S3QGN76TUUFA846YDLN";
	private static final String SOUNDVOLUME = "SOUND_VOLUME";
	private static final String MUSICVOLUME = "MUSIC_VOLUME";
	private static final String VIBRATION = "VIBRATION";
	private static final String SCREENSHAKE = "SCREENSHAKE";
	private static final String LEFTHANDMODE = "LEFT_HAND_MODE";
	private static final String LANDSCAPEMODE = "LANDSCAPE_MODE";
	private static final String SELECTEDSHIP = "SELECTED_SHIP";
	private static final String ACHIEVEMENTSIGNATURE = "A1YTER546G11QA67SFK87J";
	private static final String ACHIEVEMENTDATA = "ACHIEVEMENTDATA";
	private static final String SCREENSHOTSHARED = "SCREENSHOT_SHARED";
	private static final int MAGIC_NUMBER = 182779;

	private static Preferences prefs = Gdx.app.getPreferences(HIGH_SCORE_PREFERENCES);
	private static Json json = new Json();

	/**
	 * Folds the characters of value followed by key into a long, starting from 3 and for each char
	 * multiplying by MAGIC_NUMBER and adding its code, then returns hex. A first char '5' (53)
	 * gives 53 + 182779 × 3 = 548390. Long arithmetic wraps on overflow, so any length yields a
	 * value.
	 */
	public static String calculateCheckSum(String value, String key) {
		char[] keyChars = (value+key).toCharArray();
		long result = 3;
		for (char c : keyChars){
			result = c + MAGIC_NUMBER * result;
		}
		return Long.toHexString(result);
	}

	public static int getSavedHighScore() {
		int highScore = prefs.getInteger(HIGH_SCORE, 0);
		String hash = prefs.getString(SIGNATURE, "");
		// Without a stored signature the saved score is ignored and 0 is returned.
		if (hash == "") return 0;
		// The checksum covers the score's decimal text, so a score changed without a matching
		// signature yields 0.
		if (FileUtils.calculateCheckSum(highScore+"", SECRET_KEY).equals(hash)){
			return highScore;
		}
		//We got a bad hash / we are hacking the save file
		return 0;
	}

	public static void saveHighScore(int highScore) {
		prefs.putInteger(HIGH_SCORE, highScore);
		String hash = FileUtils.calculateCheckSum(highScore+"", SECRET_KEY);
		prefs.putString(SIGNATURE, hash);
		prefs.flush();
	}

	public static void saveSoundVolume(float volume){
		prefs.putFloat(SOUNDVOLUME, volume);
		prefs.flush();
	}

	public static void saveVibration(boolean vibration){
		prefs.putBoolean(VIBRATION, vibration);
		prefs.flush();
	}
	
	/**
	 * Vibration and screenshake default to on when unsaved; left-hand, landscape and
	 * screenshot-shared flags default to off.
	 */
	public static boolean getSavedVibration(){
		return prefs.getBoolean(VIBRATION, true);
	}
	
	public static void saveScreenshake(boolean screenshake){
		prefs.putBoolean(SCREENSHAKE, screenshake);
		prefs.flush();
	}
	
	public static boolean getSavedScreenshake(){
		return prefs.getBoolean(SCREENSHAKE, true);
	}
	
	public static void saveLeftHandMode(boolean leftMode){
		prefs.putBoolean(LEFTHANDMODE, leftMode);
		prefs.flush();
	}

	public static boolean getSavedLeftHandMode(){
		return prefs.getBoolean(LEFTHANDMODE, false);
	}

	public static void saveLandscapeMode(boolean landscapeMode){
		prefs.putBoolean(LANDSCAPEMODE, landscapeMode);
		prefs.flush();
	}

	public static boolean getSavedLandscapeMode(){
		return prefs.getBoolean(LANDSCAPEMODE, false);
	}

	public static void saveSelectedShip(int selectedShip){
		prefs.putInteger(SELECTEDSHIP, selectedShip);
		prefs.flush();
	}

	public static int getSavedSelectedShip(){
		return prefs.getInteger(SELECTEDSHIP, 0);
	}

	/**
	 * Index 0 holds the sound volume (default 1), index 1 the music volume (default 0.6).
	 */
	public static float[] getSavedVolumes(){
		 return new float[]{prefs.getFloat(SOUNDVOLUME, 1), 
				 prefs.getFloat(MUSICVOLUME, 0.6f)};
	}

	public static void saveMusicVolume(float volume){
		prefs.putFloat(MUSICVOLUME, volume);
		prefs.flush();
	}

	public static AchievementData getSavedAchievementProgress(){
		String hash = prefs.getString(ACHIEVEMENTSIGNATURE, "");
		String achievmentDataString = prefs.getString(ACHIEVEMENTDATA, "");

		// The checksum is recomputed over the exact stored JSON text, and only a match is parsed;
		// a missing signature, mismatch or null parse yields a fresh AchievementData.
		if (hash != "" && hash.equals(calculateCheckSum(achievmentDataString, SECRET_KEY))){
			AchievementData save = new Json().fromJson(AchievementData.class, achievmentDataString);
			if (save != null) return save;
		}
		return new AchievementData();
	}
	
	public static void saveAchievementProgress(AchievementData data){
		// Hashing the very string that is stored lets the loader recompute the checksum from saved
		// text alone.
		String achievmentDataString = json.toJson(data, AchievementData.class);
		String hash = calculateCheckSum(achievmentDataString, SECRET_KEY);
		prefs.putString(ACHIEVEMENTDATA, achievmentDataString);
		prefs.putString(ACHIEVEMENTSIGNATURE, hash);
		prefs.flush();

	}

	public static void saveScreenShotShared(boolean screenshotShared){
		prefs.putBoolean(SCREENSHOTSHARED, screenshotShared);
		prefs.flush();
	}

	public static boolean getSavedScreenShotShared(){
		return prefs.getBoolean(SCREENSHOTSHARED, false);
	}
}
