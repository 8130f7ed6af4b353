/*
 * Keeps a local SQLite database, serchhistory.db at version 1, with one records table of
 * autoincrement ids and name strings. Callers pass only a Context, because the file name and
 * version are fixed in static fields.
 */
package com.bm.heattreasure.dbhepler;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RecordSQLiteOpenHelper extends SQLiteOpenHelper {
    private static String name = "serchhistory.db";
    private static Integer version = 1;//数据库的版本号

    public RecordSQLiteOpenHelper(Context context) {
        super(context, name, null, version);
    }

    //数据库执行，生成数据库文件
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // There is no unique constraint on name, so inserting the same name twice stores two rows,
        // each with its own autoincremented id.
        sqLiteDatabase.execSQL("create table records(id integer primary key autoincrement,name varchar(200))");

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
//当数据库版本更新时调用此方法
    }
}
