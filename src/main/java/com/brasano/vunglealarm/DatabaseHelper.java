package com.brasano.vunglealarm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the game's SQLite database at the path it saved. The game's own database already holds
 * the "Task" table; it is created here only where it is missing.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * SQLiteOpenHelper stores this version in the file. onCreate runs only while the file's
	 * version is still 0, which may be true of the game's own file.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * IF NOT EXISTS lets onCreate run on the game's file, which already holds Task, without
	 * failing.
	 */
	private static final String CREATE_TASK = "CREATE TABLE IF NOT EXISTS Task ("
			+ "Quest_Id INTEGER PRIMARY KEY, "
			+ "DueDate INTEGER, "
			+ "Epicness REAL, "
			+ "QuestType INTEGER, "
			+ "RepeatFreq INTEGER, "
			+ "Description TEXT, "
			+ "Complete INTEGER, "
			+ "PositionIndex INTEGER, "
			+ "RepeatFreqAux INTEGER, "
			+ "DueTime INTEGER, "
			+ "HasAlarm INTEGER, "
			+ "ModifiedTime INTEGER, "
			+ "UID TEXT, "
			+ "HREF TEXT, "
			+ "ETAG TEXT, "
			+ "CalendarID TEXT, "
			+ "AuxTime1 INTEGER, "
			+ "AuxTime2 INTEGER)";

	public DatabaseHelper(Context context, String databasePath) {
		super(context, databasePath, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The table is left empty here; rows come from the game.
		db.execSQL(CREATE_TASK);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
