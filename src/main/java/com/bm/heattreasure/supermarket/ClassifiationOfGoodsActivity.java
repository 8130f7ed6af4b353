/*
 * Shows a two-pane goods category browser: first-level categories in a list on the left, and a
 * sticky-header grid of their subcategories on the right that opens a goods list for a tapped
 * item. On create it fetches the first-level list over HTTP and selects the first entry. Each
 * selection either reuses subcategories cached under that first-level id or requests them with a
 * request code that carries the id. callBackSuccess decodes both reply kinds with Gson and routes
 * them by request code, so only a reply for the currently picked category reaches the grid. A
 * nested AsyncTask can also build the same lists from the local category DAO and hands them back
 * through a Handler keyed by the level ordinal.
 */
package com.bm.heattreasure.supermarket;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bm.heattreasure.R;
import com.bm.heattreasure.adapter.CategoryLeftAdapter;
import com.bm.heattreasure.adapter.CategoryRightAdapter;
import com.bm.heattreasure.application.HeatTreasureApplication;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.bean.Category;
import com.bm.heattreasure.bean.CategoryLevel;
import com.bm.heattreasure.bean.response.ResponseEntry;
import com.bm.heattreasure.config.Configs;
import com.bm.heattreasure.dao.CategoryDao;
import com.bm.heattreasure.utils.CommonUtils;
import com.bm.heattreasure.utils.T;
import com.bm.heattreasure.x.XAtyTask;
import com.google.gson.Gson;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_classifiation_of_goods)
public class ClassifiationOfGoodsActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    @ViewInject(R.id.category_left_gdvv)
    private ListView categoryLeftGdvv;
    @ViewInject(R.id.category_right_gdvv)
    private StickyGridHeadersGridView categoryRightGdvv;

    /**
     * The left adapter holds the first-level list and the selected index, and the right adapter
     * holds the flat subcategory items, including any blank filler items.
     */
    private CategoryLeftAdapter mLeftAdapter;
    private CategoryRightAdapter mRightAdapter;

    private List<Category> leftCategorys;
    private List<Category> mRightCategorys;
    /**
     * Maps a first-level typeId to its subcategory list, so a later tap on that category skips the
     * request; it is filled for the picked category and also for replies that arrive after the
     * user has moved on.
     */
    private HashMap<Integer, List<Category>> mRightCategorysCache;
    /**
     * The first-level category currently picked; it is set by taps, by refreshTopCategory and by
     * selectLeftCategory, and each second-level reply is compared against it.
     */
    private Category leftCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XAtyTask.getInstance().addAty(this);//往堆栈中加入当前Activity
        // Views must be injected before the toolbar and initView touch these fields, or they are
        // still null.
        x.view().inject(this);
        this.toolbar.setTitle("");
        setSupportActionBar(this.toolbar);

        // initView creates the adapters and the cache before refreshData runs, because handling
        // the reply writes to both.
        initView();
        initEvent();

        refreshData();
    }

    private void initView() {
        this.tvTitle.setText(R.string.title_activity_classifiation_of_goods);
        // 右侧数据缓存
        this.mRightCategorysCache = new HashMap<Integer, List<Category>>();
        this.categoryRightGdvv.setAreHeadersSticky(true);
        this.mLeftAdapter = new CategoryLeftAdapter(this);
        this.mRightAdapter = new CategoryRightAdapter(this);
        this.categoryLeftGdvv.setAdapter(mLeftAdapter);

        this.categoryRightGdvv.setAdapter(mRightAdapter);
    }

    private void initEvent() {
        this.icBack.setOnClickListener(this);

        this.categoryLeftGdvv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 设置左侧item点中状态
                mLeftAdapter.setSelectIndex(position);
                mLeftAdapter.notifyDataSetChanged();

                // leftCategory is the picked item: a second-level reply is shown only while the
                // category it was asked for is the picked one.
                leftCategory = (Category) mLeftAdapter.getItem(position);
                selectLeftCategory(leftCategory);
            }
        });

        this.categoryRightGdvv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Blank filler items only pad a group out to a full row and lead nowhere, so taps
                // on them are dropped.
                Category category = (Category) mRightAdapter.getItem(position);
                if (category.isBlank())
                    return;
                startupActivity(category);
            }
        });
    }

    // 开启下一界面
    public void startupActivity(Category category) {
        // The next screen receives only the subcategory's typeId, under the "typeID" key.
        Intent it = new Intent(getApplicationContext(), GoodsClassifyListDetailActivity.class);
        it.putExtra("typeID",category.getTypeId());
        startActivity(it);
        innerAnimation();
    }

    public void refreshData() {
        // 判断是否有缓存类别数据
        if (leftCategorys == null || leftCategorys.size() < 1) {
            getFirCategoryList();
        }
    }

    /**
     * 获取一级分类
     */
    private void getFirCategoryList() {
        RequestParams params = new RequestParams(Configs.getSpmRequestUrl("firstGoodsType"));
        // xUtils reads the cache age in milliseconds, so a cached reply up to one minute old may
        // be reused.
        params.setCacheMaxAge(60000L);
        httpGet(this, params, 1, false);
    }

    /**
     * 获取第二、第三分类
     */
    private void getSecAndThirdCategoryList(int parentId) {
        RequestParams params = new RequestParams(Configs.getSpmRequestUrl("secondGoodsType"));
        params.addQueryStringParameter("typeId", String.valueOf(parentId));
        params.setCacheMaxAge(60000L);
        // Request code 2 plus the first-level id sends the reply to the second- and third-level
        // branch of callBackSuccess, which files it under the category it was asked for.
        httpGet(this, params, 2 + parentId, false);
    }

    /**
     * 刷新分类
     */
    private void refreshTopCategory() {
        // Always selects the first entry, so leftCategorys must be non-empty; the callback branch
        // calls this only after checking the list size.
        mLeftAdapter.setSelectIndex(0);
        mLeftAdapter.setData(leftCategorys);
        mLeftAdapter.notifyDataSetChanged();
        this.leftCategory = leftCategorys.get(0);
        selectLeftCategory(leftCategory);
    }

    /**
     * 选中左侧分类
     *
     * @param category
     */
    public void selectLeftCategory(Category category) {
        if (category == null)
            return;

        this.leftCategory = category;
        // 从缓存中取出
        if (mRightCategorysCache != null) {
            // A hit shows the cached list at once and skips the network; a miss falls through to a
            // request whose reply comes back later through callBackSuccess.
            if (mRightCategorysCache.get(leftCategory.getTypeId()) != null) {
                List<Category> rights = mRightCategorysCache.get(leftCategory.getTypeId());
                mRightAdapter.setData(rights);
                mRightAdapter.notifyDataSetChanged();
                return;
            }
        }
        // 重新获取数据
        getSecAndThirdCategoryList(category.getTypeId());
    }

    /**
     * 第三级分类更新
     *
     * @param datas
     */
    public void thirdCategoryDateChange(List<Category> datas) {
        // A null list leaves both the grid and the cache untouched.
        this.mRightCategorys = datas;

        if (mRightCategorys != null) {
            mRightAdapter.setData(mRightCategorys);
            // Filed under the picked left item; callBackSuccess hands on only the replies for it.
            mRightCategorysCache.put(leftCategory.getTypeId(), mRightCategorys);
            mRightAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void callBackSuccess(ResponseEntry responseEntry, int requestCode) {
        super.callBackSuccess(responseEntry, requestCode);

        // Codes past 2 are second- and third-level replies; the code less 2 is the first-level id.
        switch (Math.min(requestCode, 2)) {
            case 1:
                // Only code 200 is parsed; the data string must decode to a Category with a list,
                // and an empty list leaves the left pane as it was.
                if (200 == responseEntry.getCode()) {  // 成功
                    String data = responseEntry.getData();
                    Category category = new Gson().fromJson(data, Category.class);
                    if (category.getList().size() > 0) {
                        leftCategorys = new ArrayList<>();
                        leftCategorys.addAll(category.getList());
                        HeatTreasureApplication.getInstance().setCategorys(leftCategorys);//global store top category list
                        refreshTopCategory();
                    }
                } else {  // 失败
                    if (responseEntry.getMsg() != null) {
                        // A failure shows the server message if there is one; otherwise nothing is
                        // shown and no retry follows.
                        T.showToastShort(getApplicationContext(), responseEntry.getMsg());
                    }
                }
                break;
            case 2:
                if (200 == responseEntry.getCode()) {  // 成功
                    String data = responseEntry.getData();
                    Category category = new Gson().fromJson(data, Category.class);
                    // An empty list is neither shown nor cached, so picking that category again
                    // sends a new request.
                    if (category.getList().size() > 0) {
                        mRightCategorys = new ArrayList<>();
                        mRightCategorys.addAll(category.getList());
                        // This reverses the code built in getSecAndThirdCategoryList: first-level
                        // id 15 was sent as code 17, Math.min gives 2 so this branch runs, and 17
                        // - 2 gives back 15 to compare with the picked category.
                        int typeId = requestCode - 2;
                        if (typeId == leftCategory.getTypeId()) {
                            thirdCategoryDateChange(mRightCategorys);
                        } else {
                            // another category was picked before this reply came
                            mRightCategorysCache.put(typeId, mRightCategorys);
                        }
                    }
                } else {  // 失败
                    if (responseEntry.getMsg() != null) {
                        T.showToastShort(getApplicationContext(), responseEntry.getMsg());
                    }
                }
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // The back icon is the only view registered here, and tapping it just closes the soft
        // keyboard.
        switch (v.getId()) {
            case R.id.ic_back:
                closeSoftKeyboard();
                break;
            default:
                break;
        }
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what is the level ordinal set in CategoryQueryTask.onPostExecute, mapped back to
            // the enum; a level other than topLevel or thirdLevel matches no case and is ignored.
            CategoryLevel enumCategory = CategoryLevel.values()[msg.what];
            switch (enumCategory) {
                case topLevel:    // 顶级分类数据
                    leftCategorys = (List<Category>) msg.obj;
                    refreshTopCategory();
                    break;
                case thirdLevel: // 第三级分类数据
                    mRightCategorys = (List<Category>) msg.obj;
                    thirdCategoryDateChange(mRightCategorys);
                    break;
            }
        }
    };

    /**
     * Loads categories from the local DAO off the main thread. topLevel reads the children of
     * parent 0; any other level reads the children of parentId and then their children, and
     * flattens these into one list.
     */
    class CategoryQueryTask extends AsyncTask<URL, Integer, List<Category>> {

        public CategoryLevel level;
        public int parentId;

        public CategoryQueryTask(CategoryLevel enumCategory, int parentId) {
            level = enumCategory;
            this.parentId = parentId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(List<Category> result) {
            super.onPostExecute(result);
            // The level's ordinal becomes msg.what, so the Handler can tell which list it is
            // receiving; sendMessage queues the update for a later turn of the main loop.
            Message msg = mHandler.obtainMessage(level.ordinal());
            msg.obj = result;
            mHandler.sendMessage(msg);
        }

        @Override
        protected List<Category> doInBackground(URL... params) {
            List<Category> result = null;
            if (level == CategoryLevel.topLevel) {
                result = CategoryDao.getInstance(ClassifiationOfGoodsActivity.this).queryCategoryByParentID(0); // 查询一级分类
            } else {
                result = new ArrayList<Category>();
                // 根据一级id查询所有二级分类
                List<Category> categorys = CategoryDao.getInstance(ClassifiationOfGoodsActivity.this).queryCategoryByParentID(parentId);
                // A second-level category with no children adds nothing to the result, not even a
                // header item.
                if (CommonUtils.verifyArray(categorys)) {
                    for (Category category : categorys) {
                        List<Category> categoryChilds = CategoryDao.getInstance(ClassifiationOfGoodsActivity.this).queryCategoryByParentID(category.getTypeId());
                        if (CommonUtils.verifyArray(categoryChilds)) {
                            // 有效数据
                            int validCount = categoryChilds.size();
                            // 取出真有效数据
                            for (Category child : categoryChilds) {
                                // Each child records its second-level parent, so the flat list
                                // still shows which group it belongs to.
                                child.setParentCategory(category);
                                child.setIsBlank(false);
                                result.add(child);
                            }
                            // 不足三个补充的数据
                            int digitCount = validCount % 3 == 0 ? 0 : 3 - validCount % 3;
                            if (digitCount >= 0) {
                                for (int i = 0; i < digitCount; i++) {
                                    Category blankCategory = new Category();
                                    blankCategory.setParentCategory(category);
                                    blankCategory.setIsBlank(true);
                                    result.add(blankCategory);
                                }
                            }
                        }
                    }
                }
            }
            return result;
        }
    }
}
