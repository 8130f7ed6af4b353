/*
 * Drives the home screen. On creation it injects views, sets up the toolbar and drawer toggle,
 * starts push and a local message receiver, may check for an app update, sizes the menu rows and
 * picture slider, and wires up the news list. Requests are tagged 1 for user info, 2 for slider
 * pictures and 3 for news, and callBackSuccess handles each reply by that tag; all three requests
 * share the requestParams field. onResume reloads news from the application cache or the server
 * and rebuilds the drawer header, which swaps the plain NavigationView for a RecyclerView drawer
 * once user info arrives. Buttons and drawer entries open other screens, and most send a user who
 * is not online to login first.
 */
package com.bm.heattreasure;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bm.heattreasure.adapter.DrawerAdapter;
import com.bm.heattreasure.adapter.HeatNewsAdapter;
import com.bm.heattreasure.application.HeatTreasureApplication;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.bean.ImagePathBean;
import com.bm.heattreasure.bean.NewsBean;
import com.bm.heattreasure.bean.NewsData;
import com.bm.heattreasure.bean.UserInfoBean;
import com.bm.heattreasure.bean.response.ResponseEntry;
import com.bm.heattreasure.config.Configs;
import com.bm.heattreasure.event.UpdateHeadEvent;
import com.bm.heattreasure.heatpay.HeatPay;
import com.bm.heattreasure.heatrepair.HeatFixActivity;
import com.bm.heattreasure.login.LoginActivity;
import com.bm.heattreasure.personcenter.AboutUsActivity;
import com.bm.heattreasure.personcenter.FeedBackActivity;
import com.bm.heattreasure.personcenter.PersonCenterActivity;
import com.bm.heattreasure.personcenter.PmfRepairRecordActivity;
import com.bm.heattreasure.personcenter.RepairRecordActivity;
import com.bm.heattreasure.personcenter.SystemSettingActivity;
import com.bm.heattreasure.personcenter.UserRecordActivity;
import com.bm.heattreasure.pmfrepair.PmfElectronicRepairOne;
import com.bm.heattreasure.receiver.JPushManager;
import com.bm.heattreasure.supermarket.HeatSuperMarketActivity;
import com.bm.heattreasure.updateversion.UpdateStatus;
import com.bm.heattreasure.updateversion.UpdateVersionUtil;
import com.bm.heattreasure.updateversion.VersionInfo;
import com.bm.heattreasure.utils.ExampleUtil;
import com.bm.heattreasure.utils.LocalBroadcastManager;
import com.bm.heattreasure.utils.PreferenceUtils;
import com.bm.heattreasure.utils.T;
import com.bm.heattreasure.view.CustomerToast;
import com.bm.heattreasure.view.SliderLayout;
import com.bm.heattreasure.x.XAtyTask;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 主界面
 * 
 * @file UserMainActivity.java
 */

@ContentView(R.layout.activity_main_user)
public class UserMainActivity extends BaseActivity implements
		View.OnClickListener, NavigationView.OnNavigationItemSelectedListener {

	/**
	 * Fields marked with ViewInject stay null until x.view().inject(this) runs in onCreate, so
	 * nothing may touch them before that call.
	 */
	@ViewInject(R.id.drawer_layout)
	private DrawerLayout drawerlayout;
	@ViewInject(R.id.nav_view)
	private NavigationView navigationView;
	/**
	 * Drawer list shown in place of navigationView once user info loads; callBackSuccess gives it
	 * a DrawerAdapter.
	 */
	@ViewInject(R.id.rv_drawer)
	private RecyclerView rvDrawer;
	@ViewInject(R.id.toolbar)
	private Toolbar toolbar;
	@ViewInject(R.id.slider)
	private SliderLayout sliderLayout;

	/**
	 * These seven shortcuts, plus heatNewsMore, are wired to onClick in initEvent.
	 */
	@ViewInject(R.id.heat_pay)
	private TextView heatPay;
	@ViewInject(R.id.heat_fix)
	private TextView heatFix;
	@ViewInject(R.id.heat_pay_go_on)
	private TextView heatPayGoOn;
	@ViewInject(R.id.feedback_main)
	private TextView feedbackMain;
	@ViewInject(R.id.heat_supermarket)
	private TextView heatSuperMarket;
	@ViewInject(R.id.to_pmf_repair)
	private TextView pmfRepair;
	@ViewInject(R.id.to_heat_finance)
	private TextView toHeatFinance;
	

	/**
	 * heatNewsMore opens the full news screen; heatNewMainTip is shown whenever the home news list
	 * has nothing to display.
	 */
	@ViewInject(R.id.heat_news_more)
	private TextView heatNewsMore;
	@ViewInject(R.id.heat_new_main_tip)
	private TextView heatNewMainTip;

	@ViewInject(R.id.list_heat_news)
	private ListView listHeatNews;
	/**
	 * Padded at the top by the status bar height, but only on API 19 and lower.
	 */
	@ViewInject(R.id.top_content)
	private AppBarLayout topContent;
	// 未读消息提示
	@ViewInject(R.id.unread_msg)
	private ImageView unReadMsg;

	/**
	 * The two menu rows whose heights initMenuList derives from the screen width.
	 */
	@ViewInject(R.id.menu_list_fir)
	private LinearLayout menuListFir;
	@ViewInject(R.id.menu_list_sec)
	private LinearLayout menuListSec;

	/**
	 * Header widgets are looked up again from navigationView's header on every initHeadView call,
	 * and again when a user-info reply carries no data.
	 */
	private ImageView heatLoginIcon;
	private TextView heatUserName;
	private TextView userLoginOrRegister;
    /**
     * Unread count from the latest user-info reply; it decides whether unReadMsg is shown.
     */
    private int unreadMessageCount = 0;

	/**
	 * Reused by every navigation path; each path assigns a new Intent right before startActivity,
	 * so it carries nothing between clicks.
	 */
	private Intent navIntent = null;
	/**
	 * Shared by the slider, user-info and news requests; each replaces it and then sends its call,
	 * so one request must be sent before the next one builds its parameters.
	 */
	private RequestParams requestParams;

	/**
	 * Set after the push alias and tag are sent, so repeated user-info replies during this
	 * activity's life send them at most once.
	 */
	private boolean commitedTag;

	// for receive customer msg from jpush server
	private MessageReceiver mMessageReceiver;
	/**
	 * Action that registerMessageReceiver filters on; broadcasts with any other action are not
	 * delivered to mMessageReceiver.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo" +
			".MESSAGE_RECEIVED_ACTION";
	/**
	 * Intent extra keys; MessageReceiver reads KEY_MESSAGE and KEY_EXTRAS.
	 */
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	/**
	 * True from onResume until onPause; being static, it reflects whichever instance last resumed
	 * or paused.
	 */
	public static boolean isForeground = false;
	/**
	 * Rows of the RecyclerView drawer, rebuilt from scratch on every user-info reply that carries
	 * data.
	 */
	private List<DrawerAdapter.DrawerItem> dataList;

	/**
	 * Page 1 with 3 items per page is the only news page this screen requests.
	 */
	private int startIndex = 1;
	private int startSize = 3;

	// 热力资讯
	private HeatNewsAdapter heatNewsAdapter;

	/*** 轮播 */
	private HashMap<String, ImagePathBean> url_maps = null;

	/**
	 * Backing list for heatNewsAdapter; it is cleared and refilled in place before each
	 * setDataList call.
	 */
	private ArrayList<NewsBean> newsBean = new ArrayList<NewsBean>();
	/**
	 * Time of the last back press that showed the exit toast; starting at 0 makes the first press
	 * always take the toast branch.
	 */
	private long firstTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered here and unregistered in onDestroy; it delivers UpdateHeadEvent to
		// onEventMainThread.
		EventBus.getDefault().register(this);

		// 初始化注解
		x.view().inject(this);

		// An empty title keeps the toolbar from showing the activity label.
		this.toolbar.setTitle("");
		// Adds this activity to XAtyTask so the killAty and killAllAty calls in onClick and
		// onKeyUp can close it.
		XAtyTask.getInstance().addAty(this);

		setSupportActionBar(toolbar);

		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this,
				drawerlayout, toolbar, R.string.navigation_drawer_open,
				R.string.navigation_drawer_close);
		// The toggle follows drawer movement and, after syncState below, draws the navigation icon
		// to match the drawer's open state.
		drawerlayout.setDrawerListener(toggle);

		// 初始化推送
		JPushManager.newInstence(this).initJPush();
		// 注册接收消息
		registerMessageReceiver();

		toggle.syncState();
		// 重写滑动menu，填充至状态栏
		int statusBarHeight = -1;
		// 获取status_bar_height资源的ID
		try {
			// Reads the internal status_bar_height dimension id through reflection, then converts
			// it to pixels; if any step throws, statusBarHeight stays -1.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = getResources().getDimensionPixelSize(x);

		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// Only API 19 and lower get the padding; newer levels leave topContent as laid out.
		if (Build.VERSION.SDK_INT <= 19) {
			topContent.setPadding(0, statusBarHeight, 0, 0);
		}

		navigationView.setNavigationItemSelectedListener(this);

		// Only the splash screen's route asks for the update check (extra check_update).
		if (getIntent().getBooleanExtra("check_update", false))
		UpdateVersionUtil.checkVersion(this, new UpdateVersionUtil.UpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, VersionInfo versionInfo) {
				// YES shows the update dialog straight away. NOWIFI first warns that the
				// network is not Wi-Fi and shows the update dialog only after confirmation.
				// NO, ERROR and TIMEOUT show a toast, and any other value is ignored.
				switch (updateStatus) {
				case UpdateStatus.YES:
					UpdateVersionUtil.showDialog(UserMainActivity.this, versionInfo);
					break;
				case UpdateStatus.NO:
					CustomerToast.makeText(UserMainActivity.this, "当前已经是最新版本!",
							Toast.LENGTH_LONG);
					break;
				case UpdateStatus.NOWIFI:
					new AlertDialog.Builder(UserMainActivity.this)
							.setTitle("温馨提示").setMessage("当前非wifi网络,下载会消耗手机流量!")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									dialogInterface.dismiss();
									// versionInfo is the enclosing callback's parameter, captured
									// by this anonymous listener.
									UpdateVersionUtil.showDialog(UserMainActivity.this, versionInfo);
								}
							})
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									dialogInterface.dismiss();
								}
							}).show();
					break;
				case UpdateStatus.ERROR:
					CustomerToast.makeText(UserMainActivity.this,
							"检测失败，请稍后重试!", Toast.LENGTH_LONG);
					break;
				case UpdateStatus.TIMEOUT:
					CustomerToast.makeText(UserMainActivity.this, "链接超时，请检查网络设置!",
							Toast.LENGTH_LONG);
					break;
				default:

					break;
				}
			}
		});

		// 初始化菜单列表
		this.initMenuList();
		// initEvent needs the injected views, and initSliderContent sends request 2. initHeatNews
		// creates heatNewsAdapter, which onResume uses right after onCreate, so it has to stay
		// here.
		this.initEvent();
		this.initSliderContent();
		this.initHeatNews();
	}

	/*** 初始化添加注册事件 */
	private void initEvent() {
		this.heatNewsMore.setOnClickListener(this);
		this.heatPay.setOnClickListener(this);
		this.heatFix.setOnClickListener(this);
		this.heatPayGoOn.setOnClickListener(this);
		this.feedbackMain.setOnClickListener(this);
		this.heatSuperMarket.setOnClickListener(this);
		this.pmfRepair.setOnClickListener(this);
		this.toHeatFinance.setOnClickListener(this);
	}

	/*** 初始化菜单列表 */
	private void initMenuList() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int mScreenWidth = dm.widthPixels;
		int mScreenHeight = dm.heightPixels;

		// Each menu row is a quarter of the screen width minus 1 pixel; on a 1080-pixel-wide
		// screen per is 270 and each row becomes 269 pixels tall.
		int per = mScreenWidth / 4;
		int padding = 1;

		ViewGroup.LayoutParams params1 = this.menuListFir.getLayoutParams();
		params1.height = (per * 1 - padding);
		this.menuListFir.setLayoutParams(params1);

		ViewGroup.LayoutParams params2 = this.menuListSec.getLayoutParams();
		params2.height = (per * 1 - padding);
		this.menuListSec.setLayoutParams(params2);
	}

	/*** 初始化热力资讯 */
	private void initHeatNews() {
		
		// Created once here; later data changes go through setDataList rather than a new adapter.
		this.heatNewsAdapter = new HeatNewsAdapter(this, this.newsBean);
		this.listHeatNews.setAdapter(this.heatNewsAdapter);
	
		this.listHeatNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				 navIntent = new Intent(UserMainActivity.this, CostumWebActivity.class);
			     navIntent.putExtra("htmlTitle", "热力资讯");
				 // The clicked item's news_url opens in CostumWebActivity; position indexes the
				 // adapter's current items.
				 navIntent.putExtra("htmlURL", ((NewsBean) heatNewsAdapter.getItem(position)).getNews_url());
				 startActivity(navIntent);
				 innerAnimation();
			}
		});
	
	}

	@Override
	public void onResume() {
		isForeground = true;
		// Cached news in the application is shown without a request, and only an empty cache
		// triggers getHeatNews. The tip then stays visible until a non-empty reply hides it.
		if(HeatTreasureApplication.getInstance().getNewsBean().size() == 0){
			// 获取热力资讯
			this.getHeatNews(this.startIndex, this.startSize);
			
			this.heatNewMainTip.setVisibility(View.VISIBLE);
	
		}else{
			// Clearing before addAll keeps the list from doubling on every resume.
			this.newsBean.clear();
			this.heatNewMainTip.setVisibility(View.GONE);
			this.newsBean.addAll(HeatTreasureApplication.getInstance().getNewsBean());
			this.heatNewsAdapter.setDataList(this.newsBean);
		}
		super.onResume();
		// 初始化头部信息
		this.initHeadView();
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}

	/*** 初始化滑动图片 */
	private void initSliderContent() {
		DisplayMetrics dm = new DisplayMetrics();
		
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int mScreenWidth = dm.widthPixels;
		int mScreenHeight = dm.heightPixels;

		ViewGroup.LayoutParams params = this.sliderLayout.getLayoutParams();
		// Slider height is 12/25 of the screen width; on a 1080-pixel screen that is 12960 / 25 =
		// 518 pixels after integer division.
		params.height = (mScreenWidth * 12 / 25);

		this.sliderLayout.setLayoutParams(params);

		this.requestParams = new RequestParams(Configs.getHeatPayRequestUrl("getPictureList"));
		this.requestParams.addQueryStringParameter("type", "1");
		
		// Tag 2 sends the reply to the slider case of callBackSuccess.
		this.httpCacheGet(this, this.requestParams, 2, false);
	
	}

	/** 初始化头部信息 */
	private void initHeadView() {
		// Resets the drawer to its logged-out look first, then asks for user info only when a user
		// id is stored; a successful reply swaps in the RecyclerView drawer.
		String user_id = PreferenceUtils.getPrefString(this,
				PreferenceUtils.USER_ID, "");
		this.navigationView.setVisibility(View.VISIBLE);

		this.rvDrawer.setVisibility(View.GONE);

		View headView = this.navigationView.getHeaderView(0);

		this.heatLoginIcon = (ImageView) headView.findViewById(R.id.heat_login_icon);
		this.heatUserName = (TextView) headView.findViewById(R.id.heat_user_name);

		this.userLoginOrRegister = (TextView) headView.findViewById(R.id.heat_login_or_register);
		this.userLoginOrRegister.setVisibility(View.VISIBLE);
		this.userLoginOrRegister.setOnClickListener(this);

		this.heatUserName.setVisibility(View.GONE);

		// An empty or missing stored id stops here, leaving the logged-out header visible and
		// sending no request.
		if(user_id == null || user_id.equals("")){
			return;
		}

		this.requestParams = new RequestParams(Configs.getHeatPayRequestUrl("getUserInfoById"));
		this.requestParams.addQueryStringParameter("user_id", user_id);
		
		// Tag 1 sends the reply to the user-info case of callBackSuccess.
		this.httpGet(this, this.requestParams, 1, false);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Unlike the other buttons, this one closes the main screen through XAtyTask after opening
		// login.
		case R.id.heat_login_or_register:
			this.navIntent = new Intent(this, LoginActivity.class);
			startActivity(this.navIntent);
			this.innerAnimation();
			XAtyTask.getInstance().killAty(this);
			break;
		case R.id.heat_pay:
			// When userOnline is false, each shortcut below opens login and returns without
			// opening its own screen.
			if (!this.userOnline()) {
				navIntent = new Intent(this, LoginActivity.class);
				startActivity(navIntent);
				this.innerAnimation();
				return;
			}
			this.navIntent = new Intent(this, HeatPay.class);
			startActivity(this.navIntent);
			this.innerAnimation();
			break;
		case R.id.heat_fix:
			if (!this.userOnline()) {
				navIntent = new Intent(this, LoginActivity.class);
				startActivity(navIntent);
				this.innerAnimation();
				return;
			}
			this.navIntent = new Intent(this, HeatFixActivity.class);
			startActivity(this.navIntent);
			this.innerAnimation();
			break;
		case R.id.heat_pay_go_on:
			if (!this.userOnline()) {
				navIntent = new Intent(this, LoginActivity.class);
				startActivity(navIntent);
				this.innerAnimation();
				return;
			}
			this.navIntent = new Intent(this, RenewalsActivity.class);
			startActivity(this.navIntent);
			this.innerAnimation();

			break;
		case R.id.heat_news_more:
			if (!this.userOnline()) {
				navIntent = new Intent(this, LoginActivity.class);
				startActivity(navIntent);
				this.innerAnimation();
				return;
			}
			this.navIntent = new Intent(this, HeatNewsActivity.class);
			startActivity(this.navIntent);
			this.innerAnimation();
			break;

		case R.id.feedback_main:
			if (!this.userOnline()) {
				navIntent = new Intent(this, LoginActivity.class);
				startActivity(navIntent);
				this.innerAnimation();
				return;
			}
			this.navIntent = new Intent(this, FeedBackActivity.class);
			startActivity(this.navIntent);
			this.innerAnimation();
			break;
		case R.id.heat_supermarket:
			if (!this.userOnline()) {
				navIntent = new Intent(this, LoginActivity.class);
				startActivity(navIntent);
				this.innerAnimation();
				return;
			}
			this.navIntent = new Intent(this, HeatSuperMarketActivity.class);
			startActivity(this.navIntent);
			this.innerAnimation();
			break;
		case R.id.to_pmf_repair:

			if (!this.userOnline()) {
				navIntent = new Intent(this, LoginActivity.class);
				startActivity(navIntent);
				this.innerAnimation();
				return;
			}
			this.navIntent = new Intent(UserMainActivity.this, PmfElectronicRepairOne.class);
			this.startActivity(this.navIntent);
			this.innerAnimation();

			break;
		case R.id.to_heat_finance:
			if (!this.userOnline()) {
				navIntent = new Intent(this, LoginActivity.class);
				startActivity(navIntent);
				this.innerAnimation();
				return;
			}
			this.navIntent = new Intent(UserMainActivity.this,FinanceActivity.class);
				
			this.startActivity(this.navIntent);
			this.innerAnimation();
			break;
		default:
			break;

		}
	}

	@Override
	protected void callBackSuccess(ResponseEntry responseEntry, int requestType) {
		super.callBackSuccess(responseEntry, requestType);
		switch (requestType) {
		case 1: // 获取用户信息

			// A code other than 1 leaves in place the logged-out header that initHeadView set.
			if (1 == responseEntry.getCode()) {
				this.navigationView.setVisibility(View.GONE);
				this.rvDrawer.setVisibility(View.VISIBLE);

				Gson gson = new Gson();
				// Non-empty data is parsed into UserInfoBean, stored in the application and turned
				// into drawer rows; empty data restores the logged-out header instead.
				if (!responseEntry.getData().equals("")) {
					UserInfoBean userInfoBean = gson.fromJson(responseEntry.getData(), UserInfoBean.class);

					this.unreadMessageCount = userInfoBean.getUnreadMessageCount();

					HeatTreasureApplication.getInstance().setUserInfoBean(userInfoBean);

					// Rows in order: a header with the image and login name, four entries, a
					// divider, then three entries, nine in all. The string ids are what
					// NormalOnItemClickListener switches on.
					this.dataList = new ArrayList<DrawerAdapter.DrawerItem>();
					DrawerAdapter.DrawerItemHeader item1 = new DrawerAdapter.DrawerItemHeader(userInfoBean.getImage(), true, userInfoBean.getLogin_name());
					this.dataList.add(item1);
					DrawerAdapter.DrawerItemNormal item2 = new DrawerAdapter.DrawerItemNormal(R.mipmap.person_center_icon,R.string.person_info);
					this.dataList.add(item2);

					DrawerAdapter.DrawerItemNormal item3 = new DrawerAdapter.DrawerItemNormal(R.mipmap.user_record_icon,R.string.user_record);
					this.dataList.add(item3);

					DrawerAdapter.DrawerItemNormal item4 = new DrawerAdapter.DrawerItemNormal(R.mipmap.pmf_repair_order_icon,R.string.pmf_repair);
					this.dataList.add(item4);

					DrawerAdapter.DrawerItemNormal item5 = new DrawerAdapter.DrawerItemNormal(R.mipmap.repair_record_icon,R.string.repair_order);
					this.dataList.add(item5);

					DrawerAdapter.DrawerItemDivider item6 = new DrawerAdapter.DrawerItemDivider();
					this.dataList.add(item6);

					DrawerAdapter.DrawerItemNormal item7 = new DrawerAdapter.DrawerItemNormal(R.mipmap.share_icon,R.string.heat_share);
					this.dataList.add(item7);

					DrawerAdapter.DrawerItemNormal item8 = new DrawerAdapter.DrawerItemNormal(R.mipmap.about_us_icon,R.string.about_us);
					this.dataList.add(item8);

					DrawerAdapter.DrawerItemNormal item9 = new DrawerAdapter.DrawerItemNormal(R.mipmap.system_setting_icon,R.string.system_setting);
					this.dataList.add(item9);
					DrawerAdapter adapter = new DrawerAdapter(this, this.dataList);
					adapter.setOnItemClickListener(new NormalOnItemClickListener());
					adapter.setOnItemClickListener(new MSGOnItemClickListener());
					this.rvDrawer.setLayoutManager(new LinearLayoutManager(this));
					this.rvDrawer.setAdapter(adapter);

					if (this.unreadMessageCount > 0) {
						this.unReadMsg.setVisibility(View.VISIBLE);
					} else {
						this.unReadMsg.setVisibility(View.GONE);
					}

					// user_id is parsed as an int; a positive id sends the alias "user" plus the
					// id and the tag "user" to push once. For example, id 42 gives the alias
					// user42.
					if (Integer.parseInt(userInfoBean.getUser_id()) > 0	&& !this.commitedTag) {
						JPushManager.newInstence(this).setAliasAndTags("user" + userInfoBean.getUser_id(), "user");
						this.commitedTag = true;
					}
				} else {
					// Restores the same logged-out header that initHeadView sets.
					this.navigationView.setVisibility(View.VISIBLE);

					this.rvDrawer.setVisibility(View.GONE);
					View headView = this.navigationView.getHeaderView(0);

					this.heatLoginIcon = (ImageView) headView.findViewById(R.id.heat_login_icon);
					this.heatUserName = (TextView) headView.findViewById(R.id.heat_user_name);

					this.userLoginOrRegister = (TextView) headView.findViewById(R.id.heat_login_or_register);
					this.userLoginOrRegister.setVisibility(View.VISIBLE);
					this.userLoginOrRegister.setOnClickListener(this);

					this.heatUserName.setVisibility(View.GONE);
				}
			}

			break;
		case 2: // 获取轮播图片

			if (1 == responseEntry.getCode()) {

				Gson gson = new Gson();
				Type type = new TypeToken<List<ImagePathBean>>() {
				}.getType();

				// A null parse result leaves imagePathList empty, so the slider gets an empty list
				// rather than null.
				ArrayList<ImagePathBean> imageList = gson.fromJson(responseEntry.getData(), type);

				List<Object> imagePathList = new ArrayList<Object>();

				if (null != imageList) {

					for (int i = 0; i < imageList.size(); i++) {
						imagePathList.add(imageList.get(i).getImagePath());
					}
				}

				// The index is reset to 0 before the new list is set, so the slider starts from
				// the first picture.
				this.sliderLayout.setPictureIndex(0);
				this.sliderLayout.setList(imagePathList);
				this.sliderLayout.setListener(new SliderLayout.IOnClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						// A picture click only acts when no user info is stored, and then it opens
						// login; with user info present, a click does nothing.
						if (HeatTreasureApplication.getInstance().getUserInfoBean() == null) {
							navIntent = new Intent(UserMainActivity.this,LoginActivity.class);
							startActivity(navIntent);
							innerAnimation();
						}
					}
				});
			}
			break;
		case 3: // 获取热力资讯

			// The news payload is parsed before the response code is checked. A payload without a
			// list is treated as an empty page.
			Gson gson1 = new Gson();
			Type type1 = new TypeToken<NewsData>() {
			}.getType();
			NewsData newsData = gson1.fromJson(responseEntry.getData(), type1);

			if (1 == responseEntry.getCode()) {
				if (newsData == null || newsData.getList() == null || newsData.getList().size() == 0) {
					this.heatNewMainTip.setVisibility(View.VISIBLE);
				} else {
					// A non-empty page is also saved in the application, so later onResume calls
					// show it without a new request.
					HeatTreasureApplication.getInstance().setNewsBean(newsData.getList());
					this.newsBean.clear();
					this.heatNewMainTip.setVisibility(View.GONE);
					this.newsBean.addAll(newsData.getList());
					this.heatNewsAdapter.setDataList(this.newsBean);
				}
			} else {
				// On a failed code only a non-null message is shown, and the list keeps whatever
				// it showed before.
				if (responseEntry.getMsg() != null) {
					T.showToastShort(getApplicationContext(),
							responseEntry.getMsg());
				}
			}

			break;
		default:
			break;
		}
	}

	/*** 获取热力资讯 */
	private void getHeatNews(int startIndex, int startSize) {
		
		this.requestParams = new RequestParams(Configs.getHeatPayRequestUrl("getHeatNews"));
		// pageIndex and pageSize are sent as strings; onResume always passes 1 and 3.
		this.requestParams.addQueryStringParameter("pageIndex",String.valueOf(startIndex));
		this.requestParams.addQueryStringParameter("pageSize",String.valueOf(startSize));
		// 1000 * 60 = 60000 milliseconds of cache life; the request goes through httpCacheGet with
		// tag 3.
		this.requestParams.setCacheMaxAge(1000 * 60);
		
		this.httpCacheGet(this, this.requestParams, 3, false);
	}

	/*** 更新过头部信息 */
	public void onEventMainThread(UpdateHeadEvent updateHeadEvent) {
		// Only the message updateSuccess triggers a reload; it re-runs initHeadView, which asks
		// for user info again when an id is stored.
		if (updateHeadEvent.getMsg().equals("updateSuccess")) {
			this.initHeadView();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back closes an open drawer but still goes on to the exit check, so the same press can
		// also show the exit toast.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this.drawerlayout.isDrawerOpen(GravityCompat.START)) {
				this.drawerlayout.closeDrawer(GravityCompat.START);
			}
			long currentTime = System.currentTimeMillis();
			// Two presses within 2000 ms exit. A press at 10000 ms with firstTime 0 shows the
			// toast and stores 10000; a second press at 11500 gives 1500, which is not over 2000,
			// so all activities are killed before the event falls through to super.onKeyUp.
			if ((currentTime - this.firstTime) > 2000) {
				CustomerToast.makeText(UserMainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				this.firstTime = currentTime;
				return true;
			} else {
				XAtyTask.getInstance().killAllAty();
				XAtyTask.getInstance().onExit(this);
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Undoes the two registrations made in onCreate: EventBus and the local message receiver.
		super.onDestroy();
		// 注销订阅事件
		EventBus.getDefault().unregister(this);

		// 注销广播
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				this.mMessageReceiver);
	}


	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		// Handles the NavigationView menu entries. Share needs no login here, and every other
		// listed entry sends a user who is not online to login.
		int id = item.getItemId();

		if (id == R.id.nav_person_center) {
			
			if (!this.userOnline()) {
				navIntent = new Intent(this, LoginActivity.class);
				startActivity(navIntent);
				this.innerAnimation();
			} else {
				this.navIntent = new Intent(UserMainActivity.this,
						PersonCenterActivity.class);
				startActivity(navIntent);
				this.innerAnimation();
			}
		} else if (id == R.id.nav_pmf_record) {

			if (!this.userOnline()) {
				navIntent = new Intent(this, LoginActivity.class);
				startActivity(navIntent);
				this.innerAnimation();
			} else {
				this.navIntent = new Intent(UserMainActivity.this,
						PmfRepairRecordActivity.class);
				startActivity(navIntent);
				this.innerAnimation();
			}
		} else if (id == R.id.nav_use_record) {

			if (!this.userOnline()) {
				navIntent = new Intent(this, LoginActivity.class);
				startActivity(navIntent);
				this.innerAnimation();
			} else {
				this.navIntent = new Intent(UserMainActivity.this,
						UserRecordActivity.class);
				startActivity(navIntent);
				this.innerAnimation();
			}
		} else if (id == R.id.nav_repair_record) {

			if (!this.userOnline()) {
				navIntent = new Intent(this, LoginActivity.class);
				startActivity(navIntent);
				this.innerAnimation();
			} else {
				this.navIntent = new Intent(UserMainActivity.this,
						RepairRecordActivity.class);
				startActivity(navIntent);
				this.innerAnimation();
			}

		} else if (id == R.id.nav_message_center) {

			if (!this.userOnline()) {
				navIntent = new Intent(this, LoginActivity.class);
				startActivity(navIntent);
				this.innerAnimation();
			} else {
				this.navIntent = new Intent(UserMainActivity.this,
						MessageCenterActivity.class);
				startActivity(navIntent);
				this.innerAnimation();
			}

		} else if (id == R.id.nav_share) {

			// Share opens without the online check, unlike the share row of the RecyclerView
			// drawer.
			HeatTreasureApplication.getInstance().showShare();

		} else if (id == R.id.nav_about_us) {

			if (!this.userOnline()) {
				navIntent = new Intent(this, LoginActivity.class);
				startActivity(navIntent);
				this.innerAnimation();
			} else {
				this.navIntent = new Intent(UserMainActivity.this,
						AboutUsActivity.class);
				startActivity(navIntent);
				this.innerAnimation();

			}

		} else if (id == R.id.nav_system_setting) {

			if (!this.userOnline()) {
				navIntent = new Intent(this, LoginActivity.class);
				startActivity(navIntent);
				this.innerAnimation();
			} else {
				this.navIntent = new Intent(UserMainActivity.this,
						SystemSettingActivity.class);
				startActivity(navIntent);
				this.innerAnimation();
			}
		}

		// Every branch, unknown ids included, ends by closing the drawer and reporting the item as
		// handled.
		this.drawerlayout.closeDrawer(GravityCompat.START);
		return true;
	}

	// drawerMenu注册
	public class NormalOnItemClickListener implements
			DrawerAdapter.OnNormalItemClickListener {
		@Override
		public void itemClick(DrawerAdapter.DrawerItemNormal item) {
			// Switches on the row's string id, matching the ids set in callBackSuccess; an id with
			// no case only closes the drawer. Here share also requires being online.
			switch (item.titleRes) {
			case R.string.person_info:
				if (!userOnline()) {
					navIntent = new Intent(UserMainActivity.this,
							LoginActivity.class);
					startActivity(navIntent);
					innerAnimation();
				} else {
					navIntent = new Intent(UserMainActivity.this,
							PersonCenterActivity.class);
					startActivity(navIntent);
					innerAnimation();
				}
				break;
			case R.string.user_record:
				if (!userOnline()) {
					navIntent = new Intent(UserMainActivity.this,
							LoginActivity.class);
					startActivity(navIntent);
					innerAnimation();
				} else {
					navIntent = new Intent(UserMainActivity.this,
							UserRecordActivity.class);
					startActivity(navIntent);
					innerAnimation();
				}
				break;
			case R.string.pmf_repair:
				if (!userOnline()) {
					navIntent = new Intent(UserMainActivity.this,
							LoginActivity.class);
					startActivity(navIntent);
					innerAnimation();
				} else {
					navIntent = new Intent(UserMainActivity.this,
							PmfRepairRecordActivity.class);
					startActivity(navIntent);
					innerAnimation();
				}
				break;
			case R.string.repair_order:
				if (!userOnline()) {
					navIntent = new Intent(UserMainActivity.this,
							LoginActivity.class);
					startActivity(navIntent);
					innerAnimation();
				} else {
					navIntent = new Intent(UserMainActivity.this,
							RepairRecordActivity.class);
					startActivity(navIntent);
					innerAnimation();
				}
				break;
			case R.string.heat_share:
				if (!userOnline()) {
					navIntent = new Intent(UserMainActivity.this,
							LoginActivity.class);
					startActivity(navIntent);
					innerAnimation();
				} else {
					HeatTreasureApplication.getInstance().showShare();
				}
				break;
			case R.string.about_us:
				if (!userOnline()) {
					navIntent = new Intent(UserMainActivity.this,
							LoginActivity.class);
					startActivity(navIntent);
					innerAnimation();
				} else {
					navIntent = new Intent(UserMainActivity.this,
							AboutUsActivity.class);
					startActivity(navIntent);
					innerAnimation();
				}
				break;
			case R.string.system_setting:
				if (!userOnline()) {
					navIntent = new Intent(UserMainActivity.this,
							LoginActivity.class);
					startActivity(navIntent);
					innerAnimation();
				} else {
					navIntent = new Intent(UserMainActivity.this,
							SystemSettingActivity.class);
					startActivity(navIntent);
					innerAnimation();
				}
				break;
			}
			drawerlayout.closeDrawer(GravityCompat.START);
		}
	}

	public class MSGOnItemClickListener implements
			DrawerAdapter.OnMSGItemClickListener {
		@Override
		public void itemClick(DrawerAdapter.DrawerItemMSG item) {
			// Message rows only close the drawer.
			drawerlayout.closeDrawer(GravityCompat.START);
		}
	}

	// ----- for JPush list -----
	public void registerMessageReceiver(){
		// Called once from onCreate right after push init, and the receiver is removed in
		// onDestroy, so each activity instance registers one receiver.
		this.mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);

		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
	}

	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// Only the message action is handled: the message text is appended as-is, and
				// extras are appended only when ExampleUtil.isEmpty reports text. Any exception is
				// caught and dropped, so it never leaves onReceive.
				if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
					String messge = intent.getStringExtra(KEY_MESSAGE);
					String extras = intent.getStringExtra(KEY_EXTRAS);
					StringBuilder showMsg = new StringBuilder();
					showMsg.append("message : " + messge + "\n");
					if (!ExampleUtil.isEmpty(extras)) {
						showMsg.append("extras : " + extras + "\n");
					}
				}
			} catch (Exception e) {
			}
		}
	}

	private static boolean isExit = false;

	/**
	 * Any message delivered to this handler resets isExit to false.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}

	};

}
