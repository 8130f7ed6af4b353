/*
 * Collects a feedback text and a contact phone number or email, checks both on the client, and
 * posts them to the server. initEvent wires the back, clear and submit buttons, plus a watcher
 * that shows the clear button only while the contact field has text. The submit click runs its
 * checks in a fixed order and stops at the first failure with a toast. Only when every check
 * passes does suggestSave send the request, whose reply callBackSuccess handles under request code
 * 1.
 */
package com.bm.heattreasure.personcenter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bm.heattreasure.R;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.bean.response.ResponseEntry;
import com.bm.heattreasure.config.Configs;
import com.bm.heattreasure.utils.PreferenceUtils;
import com.bm.heattreasure.utils.StringUtils;
import com.bm.heattreasure.utils.T;
import com.bm.heattreasure.x.XAtyTask;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 类: FeedBackActivity
 * 功能描述：意见反馈页面
 */

@ContentView(R.layout.activity_feed_back)
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    @ViewInject(R.id.msg_suggest_feedback)
    private EditText suggestContent;
    @ViewInject(R.id.phone_or_email)
    private EditText phoneOrEmail;
    @ViewInject(R.id.delete_phone_or_email)
    private ImageButton deletePhoneOrEmail;
    @ViewInject(R.id.submit_suggest)
    private Button submitSuggest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the page with the app's activity stack; the views are injected right after,
        // before initView uses them.
        XAtyTask.getInstance().addAty(this);
        x.view().inject(this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        initView();
        initEvent();
    }

    private void initView() {
        tvTitle.setText(R.string.title_activity_feed_back);
    }

    private void initEvent() {
        icBack.setOnClickListener(this);
        deletePhoneOrEmail.setOnClickListener(this);
        submitSuggest.setOnClickListener(this);

        // Only afterTextChanged does any work; the other two callbacks are empty.
        phoneOrEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Hides the clear button when the field is empty and shows it as soon as anything
                // is typed: typing "a" shows it, and deleting the "a" hides it again.
                if (phoneOrEmail.getText() == null || "".equals(phoneOrEmail.getText().toString())) {
                    deletePhoneOrEmail.setVisibility(View.GONE);
                } else {
                    deletePhoneOrEmail.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                closeSoftKeyboard();
                break;
            case R.id.delete_phone_or_email:
                // Clearing the field also fires the watcher, which hides this button again.
                phoneOrEmail.setText("");
                break;
            case R.id.submit_suggest:
                // Both inputs are trimmed, so text made only of spaces counts as empty.
                String suggest_string = suggestContent.getText().toString().trim();
                String phone_email_string = phoneOrEmail.getText().toString().trim();
                if (TextUtils.isEmpty(phone_email_string)) {//手机号码或邮箱为空值
                    T.showToastShort(getApplicationContext(),
                            getString(R.string.contact_is_null));
                    return;
                }

                // The contact must first pass StringUtils' phone or email check and then contain
                // no emoji. Failing the format check shows the illegal-contact toast instead.
                if (StringUtils.isPhone(phone_email_string) || StringUtils.isEmail(phone_email_string)) {//验证输入联系方式
                    if (StringUtils.containsEmoji(phone_email_string)) {
                        T.showToastShort(getApplicationContext(),
                                getString(R.string.contact_contains_emoji));
                        return;
                    }
                } else {
                    T.showToastShort(getApplicationContext(),
                            getString(R.string.contact_is_illagel));
                    return;
                }

                if (TextUtils.isEmpty(suggest_string)) {//校验反馈内容是否填写
                    T.showToastShort(getApplicationContext(),
                            getString(R.string.suggest_content_is_null));
                    return;
                }

                // Length is counted in UTF-16 chars on the trimmed text, and 10 to 200 is
                // accepted: a 9-char text is too short and a 201-char text too long.
                if (suggest_string.length() < 10) {
                    T.showToastShort(getApplicationContext(),
                            getString(R.string.feedback_length_too_low));
                    return;
                }

                if (suggest_string.length() > 200) {
                    T.showToastShort(getApplicationContext(),
                            getString(R.string.feedback_length_too_high));
                    return;
                }

                // The emoji check on the content runs last, after both length checks.
                if (StringUtils.containsEmoji(suggest_string)) {
                    T.showToastShort(getApplicationContext(),
                            getString(R.string.suggest_content_contains_emoji));
                    return;
                }

                suggestSave(suggest_string, phone_email_string);
                break;
        }
    }

    /**
     * 提交意见反馈
     *
     * @param suggest_string     反馈内容
     * @param phone_email_string 手机号码或邮箱
     */
    private void suggestSave(String suggest_string, String phone_email_string) {
        // Posts the user id from preferences ("" when none is stored), the feedback content and
        // the contact. The cache age is 60000 ms, and request code 1 ties the reply to
        // callBackSuccess.
        RequestParams params = new RequestParams(Configs.getHeatPayRequestUrl("suggestSave"));
        params.addParameter("user_id", PreferenceUtils.getPrefString(this, PreferenceUtils.USER_ID, ""));
        params.addParameter("suggest", suggest_string);
        params.addParameter("contactWay", phone_email_string);
        params.setCacheMaxAge(1000 * 60);
        httpPost(this, params, 1, false);
    }

    @Override
    protected void callBackSuccess(ResponseEntry responseEntry, int requestCode) {
        super.callBackSuccess(responseEntry, requestCode);
        if (requestCode == 1) {
            // This endpoint reports success with code 1; any other code shows the server message
            // when one is present.
            if (1 == responseEntry.getCode()) {
                T.showToastShort(getApplicationContext(), getString(R.string.suggest_seccuss));
                // After the success toast, a Timer schedules closeSoftKeyboard to run 2000 ms
                // later.
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        closeSoftKeyboard();
                    }
                };
                Timer timer = new Timer();
                timer.schedule(timerTask, 2000);
            } else {
                if (responseEntry.getMsg() != null) {
                    T.showToastShort(getApplicationContext(), responseEntry.getMsg());
                }
            }
        }
    }
}
