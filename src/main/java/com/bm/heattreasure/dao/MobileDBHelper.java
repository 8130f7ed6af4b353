/*
 * Creates and opens the local heatshop.db database, which holds one goods_category table.
 */
package com.bm.heattreasure.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MobileDBHelper extends SQLiteOpenHelper {

    private final String TAG="MobileDBHelper";
    //本地数据库名称
    private static final String DBNAME = "heatshop.db";
    //数据库版本
    private static final int DBVVERSION = 1;


    public MobileDBHelper(Context context) {
        // A null factory makes SQLite use its default cursors.
        super(context, DBNAME, null, DBVVERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS skips creation when the table is already present; id carries no key
        // constraint.
        db.execSQL("CREATE TABLE IF NOT EXISTS goods_category(id integer, name STRING NOT NULL, parent_id INTEGER NOT NULL " +
                ", level INTEGER NOT NULL ,image STRING ,is_hot INTEGER , sort_order INTEGER) ");
    }

    /**
     * Empty, so raising DBVVERSION leaves the existing schema as is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }


}
