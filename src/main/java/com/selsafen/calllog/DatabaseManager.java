/*
 * Wraps one SQLiteDatabase: the constructor builds the schema helper, open() fetches a writable
 * database, and update, query and insert then act on it, so open() must run first.
 */
package com.selsafen.calllog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseManager
{

    public DatabaseManager(Context context)
    {
        this.context = context;
        helper = new CallLogDbHelper(this, context);
    }

    public final int update(String table, ContentValues contentvalues, String whereClause, String whereArgs[])
    {
        return database.update(table, contentvalues, whereClause, whereArgs);
    }

    /**
     * Runs the SQL exactly as given with no bound arguments; the caller owns and must close the
     * returned cursor.
     */
    public final Cursor query(String sql)
    {
        return database.rawQuery(sql, null);
    }

    public final DatabaseManager open()
    {
        database = helper.getWritableDatabase();
        return this;
    }

    public final void insert(String table, ContentValues contentvalues)
    {
        // With a null nullColumnHack an empty ContentValues cannot insert a row, and the row id
        // returned by insert, -1 on failure, is dropped here.
        database.insert(table, null, contentvalues);
    }

    private final Context context;
    public final CallLogDbHelper helper;
    public SQLiteDatabase database;
    public String query;
}
