/*
 * Wraps the mi_list table for callers that pass rows in and out as maps of string to string, each
 * key being the column name prefixed by d (id becomes did). The constructor opens a writable
 * database, and every method below closes it when done, so an instance serves one call and the
 * next call needs a new instance.
 */
package com.dralevo.nh;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DBManager_list {
    private DBHelper helper;
    private SQLiteDatabase db;
 
    public DBManager_list(Context context) {
        helper = new DBHelper(context);
        db = helper.getWritableDatabase();
    }

    /**
     * Inserts one row in column order, and did must parse as an integer. A parse error, a
     * duplicate id or any other failure is swallowed and the transaction rolls back, leaving the
     * table unchanged.
     */
    public void addcach(HashMap<String, String> mp) {
        db.beginTransaction(); // 开始事务
        try {
            db.execSQL("INSERT INTO mi_list VALUES(?,?,?,?,?,?,?,?)", new Object[] {
            		Integer.parseInt(mp.get("did")),
            		mp.get("dtype"), 
            		mp.get("dtitle"),
            		mp.get("dpath"),
            		mp.get("dcnt"),
            		mp.get("dding"),
            		mp.get("dcai"),
            		mp.get("dstate") });
            db.setTransactionSuccessful(); // 设置事务成功完成
        } catch (Exception e) {
        	
        } finally {
            db.endTransaction(); // 结束事务
            db.close();
        }
    }

    public List<HashMap<String, String>> query_list(String sql) {
         List<HashMap<String, String>> hsls = new ArrayList<HashMap<String, String>>();
        Cursor c = db.rawQuery(sql, null);
        while (c.moveToNext()) {
        	HashMap<String, String> mp=new HashMap<String, String>();
        	// id is read as an integer and stored as text, so 42 becomes "42".
        	mp.put("did", Integer.valueOf(c.getInt(c.getColumnIndex("id"))).toString());
        	mp.put("dtype", c.getString(c.getColumnIndex("type")));
        	mp.put("dtitle", c.getString(c.getColumnIndex("title")));
        	mp.put("dpath", c.getString(c.getColumnIndex("path")));
        	mp.put("dcnt", c.getString(c.getColumnIndex("cnt")));
        	mp.put("dding", c.getString(c.getColumnIndex("ding")));
        	mp.put("dcai", c.getString(c.getColumnIndex("cai")));
        	mp.put("dstate", c.getString(c.getColumnIndex("state")));
        	hsls.add(mp);
        }
        c.close();
        db.close();
        return hsls;
    }
    
    public String query_id(String sql) {
        // Returns the id of the last row the query yields, or "0" when it yields none.
        String id="0";
       Cursor c = db.rawQuery(sql, null);
       while (c.moveToNext()) {
    	   id=""+c.getInt(c.getColumnIndex("id"));
       }
       c.close();
       db.close();
       return id;
   }
  
    public void exesql(String sql){
    	db.beginTransaction(); // 开始事务
        try {
        	// Any statement runs here; a failure is ignored and rolled back.
        	db.execSQL(sql);
            db.setTransactionSuccessful(); // 设置事务成功完成
        } catch (Exception e) {
        	
        } finally {
            db.endTransaction(); // 结束事务
            db.close();
        }
    }
    
    public void closeDB() {
        db.close();
    }
}
