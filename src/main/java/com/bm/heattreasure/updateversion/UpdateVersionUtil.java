/*
 * Checks a server for a newer app version, shows an update prompt, and hands the download to
 * UpdateVersionService. checkVersion shows a progress dialog, sends a GET for the version record,
 * parses the JSON reply, and compares it with the installed version from ApkUtils. It then reports
 * one UpdateStatus code, with a VersionInfo when an update exists, to the listener it was given.
 * showDialog takes such a VersionInfo and, when confirmed, starts the service with its download
 * URL. The parsed fields and the progress dialog are static, so all checks share them and the
 * latest reply overwrites them. collapseStatusBar stands apart and closes the notification shade
 * through reflection.
 */
package com.bm.heattreasure.updateversion;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.bm.heattreasure.R;
import com.bm.heattreasure.config.Configs;
import com.bm.heattreasure.utils.FormatUtil;

import java.io.File;
import java.lang.reflect.Method;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * @Description: 判断是否更新
 */
public class UpdateVersionUtil {
    /**
     * Static results of the latest successful parse; every check overwrites them and all callers
     * share them.
     */
    private static int responseCode;
    private static String responseMsg;
    private static String responseData;
    private static int newVerCode;
    private static String newVerName;
    private static String apkDownloadUrl;
    private static long apkSize;
    private static String updateContext;
    /**
     * All checks share one dialog, so a check started while it is showing reuses it instead of
     * stacking another.
     */
    private static ProgressDialog progressDialog;

    /**
     * checkVersion is static and reports to its own listener argument, not to this field.
     */
    public UpdateListener updateListener;

    public void setUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    public static void checkVersion(final Context context, final UpdateListener updateListener) {
        if (progressDialog == null || !progressDialog.isShowing()) {
            // Indeterminate and cancelable; cancelling it only hides the dialog and leaves the
            // request running.
            progressDialog = ProgressDialog.show(context, "", context.getString(R.string.check_update), true, true);
        }

        // Configs resolves the endpoint name, and the type query parameter selects the Android
        // record.
        RequestParams requestParams = new RequestParams(Configs.getHeatPayRequestUrl("getAPPVersion"));
        requestParams.addQueryStringParameter("type", "android");
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A null or empty body ends the check without calling the listener.
                if (result == null || "".equals(result)) {
                    return;
                }
                try {
                    //解析返回结果；
                    JSONObject jsonObject = new JSONObject(result);
                    // code arrives as a string; a non-numeric value throws and ends in the ERROR
                    // callback.
                    responseCode = Integer.parseInt(jsonObject.getString("code"));
                    responseMsg = jsonObject.getString("msg");
                    responseData = jsonObject.getString("data");

                    // For any code other than 1 the listener is never called.
                    if (responseCode == 1) {
                        //解析json数据包,响应正常code为1，返回数据
                        JSONObject obj = new JSONObject(responseData);
                        newVerCode = Integer.parseInt(obj.getString("versionCode"));
                        newVerName = obj.getString("versionName");
                        apkDownloadUrl = obj.getString("url");
                        // size is a string holding a byte count; it is stored back into
                        // VersionInfo as a string for showDialog to format.
                        apkSize = Long.parseLong(obj.getString("size"));
                        updateContext = obj.getString("updateContent");
                        Log.e("tag更新数据热力宝", apkDownloadUrl + " --- " + newVerCode + " ---- " + newVerName);

                        VersionInfo versionInfo = new VersionInfo();
                        versionInfo.setDownloadUrl(apkDownloadUrl);
                        versionInfo.setVersionName(newVerName);
                        versionInfo.setVersionCode(newVerCode);
                        versionInfo.setVersionSize(String.valueOf(apkSize));
                        versionInfo.setVersionDesc(updateContext);

                        //获取已经安装的APP版本号
                        int localVersionCode = ApkUtils.getVersionCode(context);
                        String localVersionName = ApkUtils.getVersionName(context);

                        // Either test suppresses the update: remote code 6 against local 5 passes
                        // the first test, but if both names are "1.0.5" NO is still reported.
                        if ((newVerCode <= localVersionCode) || newVerName.equals(localVersionName)) {
                            updateListener.onUpdateReturned(UpdateStatus.NO, null);
                        } else {
                            //根据当前网络类型返回更新状态
                            int currentNetType = NetworkUtil.checkedNetWorkType(context);
                            //GPRS状态
                            if (currentNetType == NetworkUtil.MOBILE) {
                                updateListener.onUpdateReturned(UpdateStatus.NOWIFI, versionInfo);
                            } else if (currentNetType == NetworkUtil.WIFI) {//wifi状态
                                updateListener.onUpdateReturned(UpdateStatus.YES, versionInfo);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse or lookup failure, including a missing JSON key, reports ERROR
                    // with null info.
                    updateListener.onUpdateReturned(UpdateStatus.ERROR, null);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Every request error, not only a timeout, is reported as TIMEOUT.
                updateListener.onUpdateReturned(UpdateStatus.TIMEOUT, null);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFinished() {
                // onFinished runs after the other callbacks, so the isShowing guard turns the
                // repeated dismiss into a no-op.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * @des 更新版本提醒
     */
    public static void showDialog(final Context context, final VersionInfo versionInfo) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();

        //判断文件是否存在
        File downFile = new File(SDCardUtils.getRootDirectory() + "/updateVersion/heattreasure.apk");

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        // The dialog is shown before its window is sized and its content set; the back key cancels
        // it but outside touches do not.
        dialog.show();

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // Width is 80% of the display width in pixels; for example, 1080 gives 864.
        lp.width = width * 8 / 10;
        window.setAttributes(lp);
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
        dialog.setContentView(rootView);

        Button goupdate = (Button) rootView.findViewById(R.id.go_update);
        Button cannelupdate = (Button) rootView.findViewById(R.id.cancel_update);
        TextView version_content = (TextView) rootView.findViewById(R.id.new_version_content);
        TextView new_version = (TextView) rootView.findViewById(R.id.new_version);
        TextView now_version = (TextView) rootView.findViewById(R.id.now_version);
        TextView size = (TextView) rootView.findViewById(R.id.new_version_size);


        version_content.setText(versionInfo.getVersionDesc());
        new_version.setText(versionInfo.getVersionName());
        now_version.setText(ApkUtils.getVersionName(context));
        if (downFile.exists() && downFile.getName().equals("heattreasure.apk")) {
            size.setText("新版本已经下载，是否安装？");
        } else {
            // versionSize must be a numeric string, here the byte count set by checkVersion, which
            // FormatUtil then formats.
            size.setText("更新包：" + FormatUtil.sizeFormatNum2String(Long.parseLong(versionInfo.getVersionSize())));
        }

        goupdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The id check always passes for this button; the service receives only the URL,
                // whether or not a downloaded file exists.
                if (v.getId() == R.id.go_update) {
                    Intent i = new Intent(context, UpdateVersionService.class);
                    i.putExtra("downloadUrl", versionInfo.getDownloadUrl());
                    context.startService(i);
                }
            }
        });
        cannelupdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * 隐藏通知栏
     */
    public static void collapseStatusBar(Context context) {
        //隐藏下拉通知栏
        try {
            Object statusBarManager = context.getSystemService("statusbar");
            Method collapse;
            // On API 16 and below the method looked up is collapse, above it collapsePanels.
            if (Build.VERSION.SDK_INT <= 16) {
                collapse = statusBarManager.getClass().getMethod("collapse");
            } else {
                collapse = statusBarManager.getClass().getMethod("collapsePanels");
            }
            collapse.invoke(statusBarManager);
        } catch (Exception localException) {
            // Failures such as a missing service or method are printed and swallowed, so the
            // caller never sees them.
            localException.printStackTrace();
        }
    }


    /**
     * updateStatus is an UpdateStatus value; checkVersion passes a VersionInfo only with YES and
     * NOWIFI, null otherwise.
     */
    public interface UpdateListener {
        void onUpdateReturned(int updateStatus, VersionInfo versionInfo);
    }
}
