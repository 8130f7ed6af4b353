/*
 * Runs the goods search screen: a keyword box above a list of past searches kept in the records
 * table of a local SQLite database. Typing filters that list by substring on every edit. Pressing
 * Enter stores the trimmed keyword once, checked by exact match, and opens
 * GoodsSerachHistoryActivity with it under the extra "keyWord". Tapping a list row opens the same
 * screen with that row's text. The clear row asks for confirmation before deleting every record,
 * and each write or delete is followed by queryData("") so the list is rebuilt from the table.
 */
package com.bm.heattreasure.supermarket;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bm.heattreasure.R;
import com.bm.heattreasure.adapter.SerachHistoryAdapter;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.dbhepler.RecordSQLiteOpenHelper;
import com.bm.heattreasure.view.AlertDialog;
import com.bm.heattreasure.view.SerachListView;
import com.bm.heattreasure.x.XAtyTask;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 代表商品搜索页
 */
@ContentView(R.layout.activity_goods_serach)
public class GoodsSerachActivity extends BaseActivity implements View.OnClickListener {
    private String keyWord;
    /**
     * Created when the fields are initialized, with this activity as context; every read and write
     * in this class goes through it.
     */
    private RecordSQLiteOpenHelper helper = new RecordSQLiteOpenHelper(this);
    /**
     * Holds the writable handle only while insertData or deleteData runs; each of them opens it
     * and closes it again.
     */
    private SQLiteDatabase db;
    /**
     * Reused for each trip to the results screen; a new Intent is assigned before every
     * startActivity.
     */
    private Intent i = null;
    @ViewInject(R.id.et_search)
    private EditText etSearch;
    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    @ViewInject(R.id.search_delete)
    private ImageButton searchDelete;
    @ViewInject(R.id.tv_tip)
    private TextView searchHistoryTip;
    @ViewInject(R.id.serach_list)
    private SerachListView serachListView;
    @ViewInject(R.id.clear)
    private LinearLayout clearHisttory;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XAtyTask.getInstance().addAty(this);
        // Binds the layout and the @ViewInject fields; it must run before initView and initEvent,
        // which use those fields.
        x.view().inject(this);
        toolbar.setTitle("");//设置主标题
        setSupportActionBar(toolbar);
        initView();
        initEvent();
    }

    private void initView() {
        tvTitle.setText(R.string.title_activity_goods_serach);
        // An empty keyword gives the LIKE pattern %%, so the list starts with every stored search.
        queryData("");
    }

    private void initEvent() {
        icBack.setOnClickListener(this);
        searchDelete.setOnClickListener(this);
        clearHisttory.setOnClickListener(this);
        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Checking ACTION_DOWN makes one Enter press act once, not on both the down and
                // the up event.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(GoodsSerachActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    keyWord = etSearch.getText().toString().trim();
                    // The exact-match lookup keeps this path from storing a keyword twice; the
                    // list is reloaded only when a row was added.
                    if (!hasData(keyWord)) {
                        insertData(keyWord);
                        queryData("");
                    }
                    i = new Intent();
                    i.setClass(GoodsSerachActivity.this, GoodsSerachHistoryActivity.class);
                    i.putExtra("keyWord", keyWord);
                    startActivity(i);
                    innerAnimation();
                }
                // Returning false leaves the key event unconsumed, so the EditText still gets its
                // default handling.
                return false;
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty here, e.g. "  " shows the history heading.
                if (s.toString().trim().length() == 0) {
                    searchHistoryTip.setText("搜索历史");
                } else {
                    searchHistoryTip.setText("搜索结果");
                }
                // Unlike the heading check, this one does not trim, so "  " still shows the delete
                // button.
                if (etSearch.getText() == null || "".equals(etSearch.getText().toString())) {
                    searchDelete.setVisibility(View.GONE);
                } else {
                    searchDelete.setVisibility(View.VISIBLE);
                }
                String keyword = etSearch.getText().toString();
                // Filters with the untrimmed text on every edit, including edits made by setText
                // in the item click handler or by the delete button.
                queryData(keyword);
            }
        });
        serachListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView textView = (TextView) view.findViewById(R.id.item_content);
                // This local variable shadows the field, so the field keyWord is not updated by a
                // row tap.
                String keyWord = textView.getText().toString();
                // setText fires afterTextChanged, which filters the list by this keyword and
                // switches the heading; nothing is inserted, because the row already came from the
                // table.
                etSearch.setText(keyWord);
                i = new Intent();
                i.setClass(GoodsSerachActivity.this, GoodsSerachHistoryActivity.class);
                i.putExtra("keyWord", keyWord);
                startActivity(i);
                //界面动画
                innerAnimation();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回按钮
            case R.id.ic_back:
                closeSoftKeyboard();
                break;
            case R.id.clear:
                AlertDialog alertDialog = new AlertDialog(GoodsSerachActivity.this);
                alertDialog.builder()
                        .setTitle("操作提示")
                        .setMsg("确定要清空历史搜索吗？")
                        .setPositiveButton("是", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Deletes first, then reloads; with an empty table the query
                                // returns no rows and the list is emptied.
                                deleteData();
                                queryData("");
                            }
                        })
                        .setNegativeButton("否", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                break;
            case R.id.search_delete:
                // Clearing the text also runs afterTextChanged, which hides this button and
                // reloads the full history.
                etSearch.setText("");
                break;
        }
    }

    private void insertData(String keyword) {
        db = helper.getWritableDatabase();
        // The bound parameter keeps the keyword out of the SQL text, so quotes in it are stored as
        // typed.
        db.execSQL("insert into records(name) values(?)", new Object[]{keyword});
        db.close();
    }

    private void queryData(String keyword) {
        // Substring match ordered by id, highest first; e.g. the keyword "tea" becomes %tea% and
        // matches both "green tea" and "teapot". The id is aliased to _id, but only name is read.
        Cursor cursor = helper.getReadableDatabase().rawQuery("select id as _id,name from records where name like ? order by id desc ", new String[]{"%" + keyword + "%"});
        List<String> keywords = new ArrayList<String>();
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            keywords.add(name);
        }
        cursor.close();
        // A new adapter is built for each query rather than updating the existing one.
        SerachHistoryAdapter serachHistoryAdapter = new SerachHistoryAdapter(this, keywords);
        serachListView.setAdapter(serachHistoryAdapter);
        serachHistoryAdapter.notifyDataSetChanged();
    }

    private boolean hasData(String keyword) {
        Cursor cursor = helper.getReadableDatabase().rawQuery("select id as _id,name from records where name =?", new String[]{keyword});
        // True when at least one row has exactly this name.
        boolean hasData = cursor.moveToNext();
        cursor.close();
        return hasData;
    }

    private void deleteData() {
        db = helper.getWritableDatabase();
        // There is no where clause, so every history row is removed.
        db.execSQL("delete from records");
        db.close();
    }
}
