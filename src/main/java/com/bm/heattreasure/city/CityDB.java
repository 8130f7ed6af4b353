/*
 * Keeps a small SQLite table of city names and answers whether a reported city name is one of
 * them. The table is created and filled from CITIES when the database file is first opened.
 * getCity then normalises the input and looks it up by exact name. It returns a City with only its
 * name set.
 */
package com.bm.heattreasure.city;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.bm.heattreasure.bean.City;

/**
 * Local city database (city.db) used to match the city name reported by the location service.
 * It starts with the municipalities and the provincial capitals; names are kept without the
 * "市" suffix.
 */
public class CityDB extends SQLiteOpenHelper {

    private static final String DB_NAME = "city.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_CITY = "city";

    private static final String[] CITIES = {
            "北京", "上海", "天津", "重庆", "石家庄", "太原", "呼和浩特", "沈阳", "长春", "哈尔滨",
            "南京", "杭州", "合肥", "福州", "南昌", "济南", "郑州", "武汉", "长沙", "广州",
            "南宁", "海口", "成都", "贵阳", "昆明", "拉萨", "西安", "兰州", "西宁", "银川", "乌鲁木齐"
    };

    public CityDB(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // name is UNIQUE, so a name repeated in CITIES would make its second insert fail;
        // SQLiteDatabase.insert reports that by returning -1 rather than throwing.
        db.execSQL("CREATE TABLE " + TABLE_CITY + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL UNIQUE)");
        for (String name : CITIES) {
            ContentValues values = new ContentValues();
            values.put("name", name);
            db.insert(TABLE_CITY, null, values);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 按名称查找城市, e.g. "西安市" or "西安" both find 西安.
     *
     * @return the city, or null when it is not in the database
     */
    public City getCity(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // Trims the input, then removes one trailing 市, so "  西安市 " becomes "西安", which is how
        // names are stored; other suffixes stay, so "西安区" finds nothing.
        String shortName = name.trim().replaceAll("市$", "");
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT name FROM " + TABLE_CITY + " WHERE name = ?", new String[]{shortName});
        try {
            // moveToFirst is false when no row matched, which gives null; the finally block closes
            // the cursor on both paths.
            if (cursor.moveToFirst()) {
                City city = new City();
                city.setName(cursor.getString(0));
                return city;
            }
            return null;
        } finally {
            cursor.close();
        }
    }
}
