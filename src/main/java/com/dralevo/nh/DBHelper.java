/*
 * Creates and versions the SQLite database, which holds two tables with the same eight columns,
 * mi_list and mi_soucang.
 */
package com.dralevo.nh;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper{
	private static final int DATABASE_VERSION = 3;
	public DBHelper(Context context) {
		super(context, "dralevo_bq", null, DATABASE_VERSION);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
        String sql = "Create table mi_list(id integer  primary key ,type varchar,title varchar, path varchar,cnt varchar,ding varchar,cai varchar,state varchar);";
        db.execSQL(sql);
        sql= "Create table IF NOT EXISTS mi_soucang(id integer  primary key ,type varchar, title varchar,path varchar,cnt varchar,ding varchar,cai varchar,state varchar);";
        db.execSQL(sql);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only mi_list is dropped, and mi_list has no IF NOT EXISTS guard, so it must be gone
		// before onCreate runs; mi_soucang keeps its rows because onCreate creates it only when it
		// is missing.
		String sql=" DROP TABLE IF EXISTS mi_list";
		db.execSQL(sql);
		onCreate(db);
	}
}
