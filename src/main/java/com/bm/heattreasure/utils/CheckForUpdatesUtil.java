/*
 * Checks a server for a newer app version, offers it in a dialog, downloads the APK with progress
 * in a notification, and opens the installer only if the download's signatures match the installed
 * app. checkforupdate must run first: it stores the Context and creates the notification and
 * manager that every later step reads from static fields. The version request runs on a worker
 * thread; a newer version leads to isNewCodeApk, whose update button calls downFile, whose thread
 * ends with down, which posts update to the handler. All state is static, so one check and one
 * download are tracked at a time.
 */
package com.bm.heattreasure.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.heattreasure.R;
import com.bm.heattreasure.UserMainActivity;
import com.bm.heattreasure.application.HeatTreasureApplication;
import com.bm.heattreasure.config.Configs;
import com.bm.heattreasure.view.CustomerToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/*
 * 版本更新检测工具函数类。
 * 
 */
public class CheckForUpdatesUtil {

	private static String updateContext;
	private static Context context;
	private static ProgressDialog progressDialog;

	/**
	 * Last computed download progress, 0 to 100, written by the download thread on each chunk.
	 */
	public static int downloadPercent;
	private static Notification mNotification;
	private static NotificationManager mNotificationManager;
	private static int newVerCode;// 新版本号
	/**
	 * Filled from the server reply; newVerName also names the downloaded file.
	 */
	private static String newVerName, apkDownloadUrl;
	private static long apkSize;

	private static File file;
	/**
	 * Byte count of the latest read in downFile; it ends at -1 when the stream is exhausted.
	 */
	public static int ch = -1;

	private static int responseCode;
	private static String responseMsg;
	private static String responseData;

	/**
	 * While 0, a check shows the progress dialog and a toast when no update is found; any other
	 * value keeps those two silent.
	 */
	public static int indx = 0;

	// 进行版本检测。
	public static void checkforupdate(Context context) {

		// Dialogs, notifications and the download thread all use this Context later; it must be an
		// Activity, since isNewCodeApk casts it.
		CheckForUpdatesUtil.context = context;

		// FLAG_NO_CLEAR keeps the notification from being swiped away until the download reaches
		// 100% or is cancelled, which switch it to FLAG_AUTO_CANCEL.
		mNotification = new Notification();
		mNotification.flags = Notification.FLAG_NO_CLEAR;

		mNotificationManager = (NotificationManager) CheckForUpdatesUtil.context.getSystemService(Context.NOTIFICATION_SERVICE);// 获取系统服务通知
		// Cancelable and indeterminate; getServerVer's thread dismisses it.
		if (indx == 0)
			progressDialog = ProgressDialog.show(CheckForUpdatesUtil.context, "", CheckForUpdatesUtil.context.getString(R.string.check_update), true, true);

		CheckForUpdateing();

	}

	private static void CheckForUpdateing() {

		getServerVer();
	}

	// 下载更新新版本时，显示下载进度栏。
	private static void initNotification() {
		// Tapping opens UserMainActivity; FLAG_CANCEL_CURRENT replaces any earlier PendingIntent
		// with request code 0. A fresh RemoteViews is built on every call, so progress must be set
		// after calling this.
		Intent intent = new Intent(context, UserMainActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

		mNotification.icon = R.drawable.ic_launcher;
		mNotification.contentView = new RemoteViews(context.getPackageName(), R.layout.update_notification);
		mNotification.contentIntent = contentIntent;

	}

	/**
	 * Created during class initialization, so it posts to the Looper of whichever thread first
	 * loaded this class.
	 */
	private static Handler handler = new Handler();

	private static Intent pendingUpdateIntent = null;

	/**
	 * Builds and shows the update dialog only when alertDialog holds none, filling in the new and
	 * installed version names, the update notes passed through StringUtils.ToDBC and the APK size
	 * from FormatUtil. Each way of closing it sets alertDialog back to null so a later check can
	 * show it again.
	 */
	@SuppressWarnings("deprecation")

	// 弹出对话框，提示升级新版本。
	private static void isNewCodeApk() {

		int vCode = getVerCode(context);
		String vName = getVerName(context);
		if (alertDialog == null) {
			alertDialog = new Dialog(context, R.style.Dialog_image);
			alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			alertDialog.setContentView(R.layout.dialog_update);
			WindowManager.LayoutParams update_params = alertDialog.getWindow().getAttributes();

			TextView new_version = (TextView) alertDialog.findViewById(R.id.new_version);
			TextView now_version = (TextView) alertDialog.findViewById(R.id.now_version);
			TextView new_version_content = (TextView) alertDialog.findViewById(R.id.new_version_content);
			TextView new_version_size = (TextView) alertDialog.findViewById(R.id.new_version_size);

			Button cancel_update = (Button) alertDialog.findViewById(R.id.cancel_update);
			Button go_update = (Button) alertDialog.findViewById(R.id.go_update);

			new_version.setText(newVerName);
			now_version.setText(vName);
			new_version_content.setText(StringUtils.ToDBC(updateContext));
			new_version_size.setText(FormatUtil.sizeFormatNum2String(apkSize));
			Window window = alertDialog.getWindow();

			window.setGravity(Gravity.CENTER);
			// This cast is why checkforupdate needs an Activity.
			Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
			WindowManager.LayoutParams wl = window.getAttributes();
			// 设置窗口宽度为屏幕高度的50%
			wl.width = (int) (display.getHeight() * 0.5);
			window.setAttributes(wl);

			alertDialog.show();
			alertDialog.getWindow().setAttributes(update_params);
			alertDialog.setCanceledOnTouchOutside(false);
			// Back-press cancel also clears the reference; touching outside does nothing because
			// of the line above.
			alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					alertDialog = null;
				}
			});

			cancel_update.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View paramView) {

					// Records the refusal on the application object via setIndex(1).
					HeatTreasureApplication.getInstance().setIndex(1);
					alertDialog.dismiss();
					alertDialog = null;
				}
			});
			go_update.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View paramView) {

					// The notification is posted before the download thread starts so it shows at
					// once; progress updates reuse id 0.
					initNotification();
					mNotification.tickerText = context.getResources().getString(R.string.update_downing);
					mNotificationManager.notify(0, mNotification);
					downFile(apkDownloadUrl);
					CustomerToast.makeText(context, context.getResources().getString(R.string.update_downing), Toast.LENGTH_SHORT);

					// The intent from GetUri is started only when GetUri.judge returns false for
					// it.
					pendingUpdateIntent = GetUri.getIntent(context);
					if (!GetUri.judge(context, pendingUpdateIntent))
						context.startActivity(pendingUpdateIntent);
					alertDialog.dismiss();
					alertDialog = null;
				}
			});
		}
	}

	/**
	 * Called from the download thread; posting hands update to the handler's thread.
	 */
	protected static void down() {
		handler.post(new Runnable() {
			public void run() {
				update();
			}
		});
	}

	protected static void update() {
		// A missing download or one failing the signature check is deleted and never handed to the
		// installer.
		if (file == null || !hasSameSignature(file)) {
			if (file != null && file.exists()) {
				file.delete();
			}
			return;
		}
		// Opens the system package installer on the downloaded file through a file Uri with the
		// APK MIME type.
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * True only when the archive parses with at least one signature, declares this app's own
	 * package name, and its signature array equals the installed app's element by element in
	 * order; a missing installed package gives false.
	 */
	private static boolean hasSameSignature(File apk) {
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
				return false;
			}
			if (!context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
		}
		catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 
	 * @param context
	 * @return 返回当前软件安装的版本号。
	 */
	public static int getVerCode(Context context) {
		// -1 means the installed package could not be read; the comparison in getServerVer then
		// treats any server code above -1 as higher.
		int verCode = -1;
		try {
			verCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verCode;
	}

	// 当前软件版本名
	/**
	 * 
	 * @param context
	 * @return 返回当前软件的安装的版本名称。
	 */
	public static String getVerName(Context context) {
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e) {}
		return verName;
	}

	/**
	 * Runs the version request on a new thread that prepares a Looper, sends a GET for the
	 * getAPPVersion endpoint through xUtils, and parses the JSON reply in the callback. Errors,
	 * cancellations and empty replies end without a message.
	 */
	private static void getServerVer() {

		new Thread() {

			@Override
			public void run() {
				super.run();
				// Gives this thread a message queue so Toasts made on it can run.
				Looper.prepare();

				RequestParams params = new RequestParams(Configs.getHeatPayRequestUrl("getAPPVersion"));
				// Cached replies may be reused for up to 60,000 ms.
				params.setCacheMaxAge(1000 * 60);

				if (NetUtils.isNetworkConnected(context)) {
					x.http().get(params, new Callback.CommonCallback<String>() {

						@Override
						public void onCancelled(Callback.CancelledException arg0) {}

						@Override
						public void onError(Throwable arg0, boolean arg1) {}

						@Override
						public void onFinished() {}

						@Override
						public void onSuccess(String result) {
							// Expected shape: code as text, msg, and data holding, as an object or
							// a string, JSON with versionCode, versionName, url, size and
							// updateContent.
							if (result == null || "".equals(result))
								return;
							try {
								JSONObject obj = new JSONObject(result);
								// A non-numeric code, versionCode or size lands in the
								// NumberFormatException branch below.
								responseCode = Integer.parseInt(obj.getString("code"));
								responseMsg = obj.getString("msg");
								responseData = obj.getString("data");
								if (responseCode == 1) {
									JSONObject ver = new JSONObject(responseData);
									newVerCode = Integer.parseInt(ver.getString("versionCode"));
									newVerName = ver.getString("versionName");
									apkDownloadUrl = ver.getString("url");
									apkSize = Long.parseLong(ver.getString("size"));
									updateContext = ver.getString("updateContent");

									int verCode = getVerCode(context);
									String versionName = getVerName(context);
									// Both must hold. Installed 5 "1.0.5" with server 6 "1.0.6"
									// shows the dialog; server 6 named "1.0.5" does not.
									if (newVerCode > verCode && !newVerName.equals(versionName))
										isNewCodeApk();
									else if (indx == 0)
										CustomerToast.makeText(context, context.getString(R.string.not_update_information), Toast.LENGTH_SHORT).show();
								}
							}
							catch (NumberFormatException e) {
								e.printStackTrace();
								newVerCode = -1;
								CustomerToast.makeText(context, context.getResources().getString(R.string.public_request_error), Toast.LENGTH_SHORT);
								newVerName = "";
							}
							catch (JSONException e) {
								e.printStackTrace();
								newVerCode = -1;
								newVerName = "";
								CustomerToast.makeText(context, context.getResources().getString(R.string.public_request_error), Toast.LENGTH_SHORT);
							}
						}
					});
				}
				else {
					CustomerToast.makeText(context, context.getResources().getString(R.string.public_request_error), Toast.LENGTH_SHORT);
				}
				// Cleared on this thread whether or not the network was connected.
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				// Blocks in this thread's message loop, so the thread stays alive after the
				// request.
				Looper.loop();
			}
		}.start();
	}

	/**
	 * Downloads the APK on a new thread into the external storage root, updating the notification
	 * after every chunk of up to 1024 bytes, then calls down to hand the file to update.
	 * IOException and ClientProtocolException are only printed, so no install follows. apkSize
	 * from the version reply must be nonzero.
	 */
	protected static void downFile(String DownloadUrl) {

		new Thread() {

			@SuppressLint("ResourceAsColor")
			public void run() {
				Looper.prepare();
				HttpClient client = new DefaultHttpClient();

				HttpGet get = new HttpGet(DownloadUrl);
				HttpResponse response;

				try {

					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					long length = entity.getContentLength();
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					if (is != null) {
						File downloadDir = Environment.getExternalStorageDirectory();
						// Named app_name + newVerName + ".apk"; update and cancalNotification
						// later read this static field.
						file = new File(downloadDir, context.getResources().getString(R.string.app_name) + newVerName + ".apk");
						// Canonicalizing resolves any ".." or separators in the server-supplied
						// version name; a name such as "../x" would leave the download directory,
						// so this throws and the IOException catch ends the download.
						File parentDir = file.getCanonicalFile().getParentFile();
						if (parentDir == null || !parentDir.equals(downloadDir.getCanonicalFile())) {
							throw new IOException("Invalid file name: " + file.getName());
						}
						fileOutputStream = new FileOutputStream(file);

						byte[] buf = new byte[1024];
						int process = 0;
						while ((ch = is.read(buf)) != -1) {

							fileOutputStream.write(buf, 0, ch);
							process += ch;

							// Based on the server-reported apkSize, not the response length; 100L
							// keeps the product in long so it cannot overflow int. E.g. 1,048,576
							// bytes read of 2,097,152 gives 104,857,600 / 2,097,152 = 50.
							downloadPercent = (int) ((process * 100L) / apkSize);
							initNotification();
							mNotification.contentView.setTextViewText(R.id.progress_number, downloadPercent + "%");
							mNotification.contentView.setProgressBar(R.id.content_view_progress, 100, downloadPercent, false);

							// At exactly 100 the notification becomes dismissable and shows the
							// finished ticker.
							if (downloadPercent == 100) {
								mNotification.tickerText = context.getString(R.string.update_end);
								mNotification.flags = Notification.FLAG_AUTO_CANCEL;
							}
							mNotificationManager.notify(0, mNotification);

						}

					}
					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}

					// Reached only after the stream is fully written and closed.
					down();

				}
				catch (ClientProtocolException e) {

					e.printStackTrace();
				}
				catch (IOException e) {

					e.printStackTrace();
				}
				Looper.loop();
			}
		}.start();
	}

	/**
	 * Deletes the downloaded APK and replaces notification 0 with a dismissable cancelled one;
	 * file must be non-null, so a download must have started.
	 */
	public static void cancalNotification() {

		if (file.exists()) {// 若文件中存在目标文件，将其删除。
			file.delete();
		}
		initNotification();
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		mNotification.tickerText = context.getString(R.string.update_cancle);
		mNotificationManager.notify(0, mNotification);
	}

	/**
	 * Guard for isNewCodeApk; non-null means an update dialog is already open.
	 */
	public static Dialog alertDialog = null;

	/**
	 * True only for the zh-CN or zh-TW tags built by getLanguageEnv.
	 */
	public static boolean isLunarSetting() {
		String localeString = getLanguageEnv();
		if (localeString != null && (localeString.trim().equals("zh-CN") || localeString.trim().equals("zh-TW")))
			return true;
		else
			return false;
	}

	/**
	 * Returns the bare language code, or a tag with an upper-case country for zh-CN, zh-TW, pt-BR
	 * and pt-PT. E.g. zh_TW gives "zh-TW", zh_HK gives "zh", en_US gives "en".
	 */
	@SuppressLint("DefaultLocale")
	private static String getLanguageEnv() {
		Locale l = Locale.getDefault();
		String language = l.getLanguage();
		// Lower-cased so the matches below compare against "cn", "tw", "br" and "pt".
		String country = l.getCountry().toLowerCase();
		if ("zh".equals(language)) {
			if ("cn".equals(country)) {
				language = "zh-CN";
			}
			else if ("tw".equals(country)) {
				language = "zh-TW";
			}
		}
		else if ("pt".equals(language)) {
			if ("br".equals(country)) {
				language = "pt-BR";
			}
			else if ("pt".equals(country)) {
				language = "pt-PT";
			}
		}
		return language;
	}

}
