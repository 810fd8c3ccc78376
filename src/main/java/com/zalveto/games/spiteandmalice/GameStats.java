/*
 * Keeps lifetime game statistics and deck settings in static fields shared by the whole process,
 * and mirrors them in the app's SharedPreferences file named after the package. load overwrites
 * each field from its stored key, falling back to the field's current value, so a fresh install
 * keeps the initializer defaults. save writes every field back under the same key names and
 * commits them together, so load must run before the fields are read and save after they change.
 */
package com.zalveto.games.spiteandmalice;

import android.content.Context;
import android.content.SharedPreferences;

public class GameStats {
	
	// Multiplayer stats
	public static long NumberofGamesPlayedMultiplayer = 0;
	public static long NumberofGamesWonMultiplayer = 0;
	public static long HighestScoreMultiplayer = 0;
	public static long AccumulatedScoreMultiplayer = 0;

    // Solitaire stats
	public static long NumberofGamesPlayed = 0;
	public static long NumberofGamesWon = 0;
	public static long HighestScore = 0;
	
	// Deck Settings
	public static int DeckCount = 2;
	public static int Deck = 0;
	public static int CardsDeal = 10;
	/**
	 * Speed is stored with putFloat and getFloat, the deck settings with int keys and the stats
	 * with long keys; each key must be read back with the same type it was written with.
	 */
	public static float Speed = 1f;

	public static void load(Context mContext) {
		// Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
		SharedPreferences settings = mContext.getSharedPreferences(mContext.getPackageName(), 0);
		
		//Multiplayer stats
		NumberofGamesPlayedMultiplayer = settings.getLong("NumberofGamesPlayedMultiplayer", NumberofGamesPlayedMultiplayer);
		NumberofGamesWonMultiplayer = settings.getLong("NumberofGamesWonMultiplayer", NumberofGamesWonMultiplayer);
		HighestScoreMultiplayer = settings.getLong("HighestScoreMultiplayer", HighestScoreMultiplayer);
		AccumulatedScoreMultiplayer = settings.getLong("AccumulatedScoreMultiplayer", AccumulatedScoreMultiplayer);
		
		// Solitaire Stats
		NumberofGamesPlayed = settings.getLong("NumberofGamesPlayed", NumberofGamesPlayed);
		NumberofGamesWon = settings.getLong("NumberofGamesWon", NumberofGamesWon);
		HighestScore = settings.getLong("HighestScore", HighestScore);
		
		// Deck Settings
		DeckCount = settings.getInt("DeckCount", DeckCount);
		Deck = settings.getInt("Deck", Deck);
		CardsDeal = settings.getInt("CardsDeal", CardsDeal);
		Speed = settings.getFloat("Speed", Speed);
		
	}

	public static void save(Context mContext) {
		SharedPreferences.Editor editor = mContext.getSharedPreferences(mContext.getPackageName(), 0).edit();
		
		editor.putLong("NumberofGamesPlayed", NumberofGamesPlayed);
		editor.putLong("NumberofGamesWon", NumberofGamesWon);
		editor.putLong("HighestScore", HighestScore);
		
		editor.putLong("NumberofGamesPlayedMultiplayer", NumberofGamesPlayedMultiplayer);
		editor.putLong("NumberofGamesWonMultiplayer", NumberofGamesWonMultiplayer);
		editor.putLong("HighestScoreMultiplayer", HighestScoreMultiplayer);
		editor.putLong("AccumulatedScoreMultiplayer", AccumulatedScoreMultiplayer);
		
		editor.putInt("DeckCount", DeckCount);
		editor.putInt("Deck", Deck);
		editor.putInt("CardsDeal", CardsDeal);
		editor.putFloat("Speed", Speed);

		// Commit and apply our changes
		editor.commit();
	}
}
