/*
 * Loads goods categories from a local table and turns each row into a Category. One shared
 * instance, made on the first call, owns a single database helper built from the application
 * context, so holding it does not keep an Activity alive.
 */
package com.bm.heattreasure.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bm.heattreasure.bean.Category;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the goods categories kept in the local goods_category table (heatshop.db).
 */
public class CategoryDao {

    private static CategoryDao instance;
    private final MobileDBHelper dbHelper;

    private CategoryDao(Context context) {
        dbHelper = new MobileDBHelper(context.getApplicationContext());
    }

    /**
     * synchronized, so two threads making the first call at the same time still create only one
     * instance.
     */
    public static synchronized CategoryDao getInstance(Context context) {
        if (instance == null) {
            instance = new CategoryDao(context);
        }
        return instance;
    }

    /** The categories under parentId (0 = first level), in sort_order; empty when there are none. */
    public List<Category> queryCategoryByParentID(int parentId) {
        List<Category> result = new ArrayList<Category>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT id, name, image FROM goods_category WHERE parent_id = ? ORDER BY sort_order",
                new String[]{String.valueOf(parentId)});
        try {
            Gson gson = new Gson();
            while (cursor.moveToNext()) {
                // A row becomes a Category the same way the server's category JSON does.
                JsonObject row = new JsonObject();
                // The keys must be the JSON names Category is mapped from. The SELECT's column
                // order (id, name, image) fixes the indexes 0, 1 and 2 used here.
                row.addProperty("typeId", cursor.getInt(0));
                row.addProperty("typeName", cursor.getString(1));
                row.addProperty("icon", cursor.getString(2));
                result.add(gson.fromJson(row, Category.class));
            }
        } finally {
            cursor.close();
        }
        return result;
    }
}
