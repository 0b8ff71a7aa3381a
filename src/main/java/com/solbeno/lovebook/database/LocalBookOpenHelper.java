package com.solbeno.lovebook.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The names of the local books brought onto the shelf, in the table localbook.
 */
public class LocalBookOpenHelper extends SQLiteOpenHelper {

	public LocalBookOpenHelper(Context context) {
		super(context, "localbook.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE localbook (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
