/*
 * Defines the SQLite schema for the app's local store: five tables holding contact call logs, a
 * phone book, instant messages, SMS history and opcodes. The platform calls onCreate on first open
 * and onUpgrade when the stored schema version is below the one passed to the constructor.
 */
package com.selsafen.calllog;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class CallLogDbHelper extends SQLiteOpenHelper
{

    CallLogDbHelper(DatabaseManager databasemanager, Context context) {
    	// Opens or creates calllogs.db at schema version 7; the file is only touched on the first
    	// getReadableDatabase or getWritableDatabase call.
    	super(context,"calllogs.db", null, 7);
    	manager = databasemanager;
	}

	public final void onCreate(SQLiteDatabase sqLiteDatabase)
    {
         sqLiteDatabase.execSQL("create table contacts_log (_id integer primary key autoincrement,contact_id text, flag integer, noOfTimes integer, contactName text, time long, loggedHost text,spoketime text);");
         sqLiteDatabase.execSQL("create table phone_book (_id integer primary key autoincrement,fname text, phno integer, status text);");
         sqLiteDatabase.execSQL("create table im_messages (_id integer primary key autoincrement,from_no text, to_no text, type text, msg text, status text);");
         // delivery_status has no declared type, so SQLite gives it no affinity and keeps values
         // as stored.
         sqLiteDatabase.execSQL("create table sms_history(_id integer primary key autoincrement, from_no text, to_no text, msg text, delivery_status, time long)");
         sqLiteDatabase.execSQL("create table opcode(_id integer primary key autoincrement, opcode text,userName text, serverSent text, time long)");

    }

    /**
     * Every table is dropped and recreated empty, so raising the version number discards all
     * stored rows.
     */
    public final void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion)
    {
    	sqLiteDatabase.execSQL("DROP TABLE IF EXISTS contacts_log");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS phone_book");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS im_messages");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS sms_history");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS opcode");
        onCreate(sqLiteDatabase);

    }
    
    final DatabaseManager manager;
}
