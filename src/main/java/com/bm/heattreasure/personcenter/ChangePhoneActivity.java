/*
 * Walks a signed-in user through changing the bound phone number in three on-screen steps: confirm
 * the current number with an SMS code, enter a new number and confirm it with its own code, then
 * show the result. Each step is a layout panel shown while the others are hidden, and a header
 * strip's label colours and background image track the active step. Click handlers check the input
 * and post requests through the base activity's httpPost, tagging each with a number from 1 to 4.
 * callBackSuccess switches on that same number to advance the panels or show the server's message.
 * Two 60-second countdown timers lock the two send-code buttons between sends.
 */
package com.bm.heattreasure.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bm.heattreasure.R;
import com.bm.heattreasure.application.HeatTreasureApplication;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.bean.UserInfoBean;
import com.bm.heattreasure.bean.response.ResponseEntry;
import com.bm.heattreasure.config.Configs;
import com.bm.heattreasure.login.LoginActivity;
import com.bm.heattreasure.utils.PreferenceUtils;
import com.bm.heattreasure.utils.StringUtils;
import com.bm.heattreasure.utils.T;
import com.bm.heattreasure.view.TextTools;
import com.bm.heattreasure.x.XAtyTask;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Names the layout that the xUtils injection in onCreate inflates for this activity.
 */
@ContentView(R.layout.activity_change_phone)
public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener{

    @ViewInject(R.id.toolbar)private Toolbar toolbar;
    @ViewInject(R.id.tv_title)private TextView tvTitle;
    @ViewInject(R.id.ic_back)private ImageView icBack;

    /**
     * Header strip: its background image and which of the three labels is white, the others grey,
     * mark the current step.
     */
    @ViewInject(R.id.change_state)private LinearLayout changeState;
    @ViewInject(R.id.verify_user_phone)private TextView verifyUserPhone;
    @ViewInject(R.id.change_user_phone)private TextView changeUserPhone;
    @ViewInject(R.id.change_complete)private TextView changeComplete;
    /**
     * Step-one panel: the current number shown masked, the SMS code field, the send-code button
     * and the continue button.
     */
    @ViewInject(R.id.user_oldphone_icon)private ImageView userOldphoneIcon;
    @ViewInject(R.id.edit_oldphone)private EditText editOldPhone;
    @ViewInject(R.id.old_sms_icon)private ImageView oldSmsIcon;
    @ViewInject(R.id.edit_verify_code_step_one)private EditText editVerifyPhoneCode;
    @ViewInject(R.id.get_verify_code_step_one)private Button getVerifyChangePhoneCode;
    @ViewInject(R.id.go_step_two)private Button verifyOldPhone;
    @ViewInject(R.id.lay_verify_user_phone)private LinearLayout layVerifyUserPhone;

    /**
     * Step-two panel: the new number with its clear button, its SMS code field, the send-code
     * button and the submit button.
     */
    @ViewInject(R.id.new_phone_icon)private ImageView newPhoneIcon;
    @ViewInject(R.id.edit_newphone)private EditText editNewPhone;
    @ViewInject(R.id.search_delete_new_phone)private ImageButton delNewPhone;
    @ViewInject(R.id.new_sms_icon)private ImageView newSmsIcon;
    @ViewInject(R.id.edit_verify_code_step_two)private EditText editChangePhoneCode;
    @ViewInject(R.id.get_verify_code_step_two)private Button getNewPhoneCode;
    @ViewInject(R.id.go_step_three)private Button submitNewPhone;
    @ViewInject(R.id.lay_change_user_phone)private LinearLayout layChangeUserPhone;

    /**
     * Step-three panel: the message with the masked new number and a button that closes this
     * screen.
     */
    @ViewInject(R.id.tv_newphone)private TextView oberviousNewphone;
    @ViewInject(R.id.go_home)private Button goHome;
    @ViewInject(R.id.lay_compelte_change)private LinearLayout layCompelteChange;

    /**
     * Read from the application in initView. Its login name is the current number, which step one
     * sends a code to, and its user id goes into the final update.
     */
    private UserInfoBean userInfoBean = null;
    //计时器
    private TimeCountStepOne timeStepOne;
    /**
     * Both timers are built once in initView and started on each successful code send, one for the
     * old number and one for the new.
     */
    private TimeCountStepTwo timeStepTwo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XAtyTask.getInstance().addAty(this);
        // The annotated fields stay null until this injection runs, so it must precede the toolbar
        // setup, initView and initEvent.
        x.view().inject(this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        initView();
        initEvent();
    }

    /**
     * Puts the screen at step one: only the verify panel is visible, only its header label is
     * white, and the header shows the step-one image.
     */
    private void initView(){
        tvTitle.setText(R.string.title_activity_change_phone);
        layVerifyUserPhone.setVisibility(View.VISIBLE);
        layChangeUserPhone.setVisibility(View.GONE);
        layCompelteChange.setVisibility(View.GONE);

        verifyUserPhone.setTextColor(getResources().getColor(R.color.white));
        changeUserPhone.setTextColor(getResources().getColor(R.color.text_unchange_gary));
        changeComplete.setTextColor(getResources().getColor(R.color.text_unchange_gary));
        changeState.setBackgroundResource(R.mipmap.state_verify_old_phone);

        // A 60000 ms total with 1000 ms ticks gives a one-minute lockout, shown in one-second
        // steps.
        timeStepOne = new TimeCountStepOne(60000, 1000);
        timeStepTwo = new TimeCountStepTwo(60000, 1000);

        userInfoBean = HeatTreasureApplication.getInstance().getUserInfoBean();
        String loginName = userInfoBean.getLogin_name();
        // Masks the current number: for "13812345678", substring(3, 7) is "1234" and replace gives
        // "138 **** 5678". userInfoBean must be non-null and the login name at least 7 characters
        // long, or these lines throw.
        String sub = loginName.substring(3, 7);
        String result = loginName.replace(sub, " **** ");
        TextTools.setText(editOldPhone, result);
    }

    /**
     * Routes every button to onClick. Each input also gets a focus listener that swaps its icon
     * between the focus and unfocus images.
     */
    private void initEvent(){
        icBack.setOnClickListener(this);
        delNewPhone.setOnClickListener(this);
        getVerifyChangePhoneCode.setOnClickListener(this);
        getNewPhoneCode.setOnClickListener(this);
        verifyOldPhone.setOnClickListener(this);
        submitNewPhone.setOnClickListener(this);
        goHome.setOnClickListener(this);

        editOldPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    userOldphoneIcon.setImageResource(R.mipmap.username_focus);
                }else {
                    userOldphoneIcon.setImageResource(R.mipmap.username_unfocus);
                }
            }
        });

        editVerifyPhoneCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    oldSmsIcon.setImageResource(R.mipmap.sms_focus);
                }else {
                    oldSmsIcon.setImageResource(R.mipmap.sms_unfocus);
                }
            }
        });

        editNewPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    newPhoneIcon.setImageResource(R.mipmap.username_focus);
                }else {
                    newPhoneIcon.setImageResource(R.mipmap.username_unfocus);
                }
            }
        });

        editChangePhoneCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    newSmsIcon.setImageResource(R.mipmap.sms_focus);
                }else {
                    newSmsIcon.setImageResource(R.mipmap.sms_unfocus);
                }
            }
        });

        // Keeps the new-number field in 3-4-4 groups as the user types.
        editNewPhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // An empty field has nothing to format; afterTextChanged still hides the clear
                // button.
                if (s == null || s.length() == 0) {
                    return;
                }
                // 按 3-4-4 格式插入空格
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < s.length(); i++) {
                    // Spaces at indexes 3 and 8 are the group separators and are kept; any other
                    // space is dropped. For "13812345678", appending '1' at i=3 makes the length
                    // 4, so a space is inserted before it, giving "138 1". The same happens at
                    // length 9, giving "138 1234 5" and finally "138 1234 5678".
                    if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                        continue;
                    } else {
                        stringBuilder.append(s.charAt(i));
                        if ((stringBuilder.length() == 4 || stringBuilder
                                .length() == 9)
                                && (stringBuilder.charAt(stringBuilder.length() - 1) != ' ')) {
                            stringBuilder.insert(stringBuilder.length() - 1,
                                    ' ');
                        }
                    }
                }
                // setText fires this watcher again, but on that pass the text is already formatted
                // and equals the builder, so no further setText happens and the loop ends after
                // one round. The cursor is then moved to the end.
                if (!stringBuilder.toString().equals(s.toString())) {
                    editNewPhone.setText(stringBuilder.toString());
                    editNewPhone.setSelection(stringBuilder.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while the field holds text.
                if(editNewPhone.getText() !=null && !"".equals(editNewPhone.getText().toString())){
                    delNewPhone.setVisibility(View.VISIBLE);
                }else{
                    delNewPhone.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        String code = null;
        String phone = null;
        switch (v.getId()) {
            case R.id.ic_back:
                closeSoftKeyboard();
                break;
            case R.id.get_verify_code_step_one:
                // The button is locked before the request. getCheckCode or callBackSuccess unlock
                // it if the number fails the local check or the server answers with a code other
                // than 1; otherwise the countdown unlocks it when it ends.
                getVerifyChangePhoneCode.setClickable(false);
                // The code goes to the stored login name, not to the masked text in editOldPhone.
                getCheckCode(userInfoBean.getLogin_name(), "2", 1);
                break;
            case R.id.go_step_two:
                code = editVerifyPhoneCode.getText().toString().trim();
                // Codes shorter than 4 characters are refused here, before any request is sent.
                if (TextUtils.isEmpty(code) || code.length() < 4) {
                    T.showToastShort(getApplicationContext(), getString(R.string.verify_code_isnull));
                    return;
                }
                //检验旧号码是否正确
                checkOldPhoneNum(code);
                break;
            case R.id.search_delete_new_phone:
                editNewPhone.setText("");
                break;
            case R.id.get_verify_code_step_two:
                getNewPhoneCode.setClickable(false);
                // Strips the spaces added by the 3-4-4 formatting before the number is checked and
                // sent.
                String newPhone = editNewPhone.getText().toString().trim().replace(" ", "");
                getCheckCode(newPhone, "3", 2);
                break;
            case R.id.go_step_three:
                code = editChangePhoneCode.getText().toString().trim();
                // The field is disabled once a step-two code is sent successfully, so after that
                // the number read here can no longer be edited.
                phone = editNewPhone.getText().toString().trim().replace(" ", "");
                if (TextUtils.isEmpty(code) || code.length() < 4) {
                    T.showToastShort(getApplicationContext(), getString(R.string.verify_code_isnull));
                    return;
                }
                if(TextUtils.isEmpty(phone)){
                    T.showToastShort(getApplicationContext(), getString(R.string.phone_number_isnull));
                    return;
                }
                if(!StringUtils.isPhone(phone)){
                    T.showToastShort(getApplicationContext(), getString(R.string.phone_number_iserror));
                    return;
                }
                updateUserPhone(phone,code);
                break;
            case R.id.go_home:
                XAtyTask.getInstance().killAty(this);
                outAnimation();
                break;
            default:
                break;
        }

    }

    /**
     * Final request, tag 4: the user id, the new number and its code. On success callBackSuccess
     * moves to step three.
     */
    private void updateUserPhone(String phone, String code){
        RequestParams params = new RequestParams(Configs.getHeatPayRequestUrl("updateUserPhone"));
        params.addParameter("user_id", userInfoBean.getUser_id());
        params.addParameter("telephone", phone);
        params.addParameter("checkNum", code);
        // 1000 * 60 is 60000 ms, one minute, the same cache age used by every request here.
        params.setCacheMaxAge(1000 * 60);
        httpPost(this, params, 4, false);
    }

    /**
     * Tag 3 sends only the entered code. On success callBackSuccess reveals the step-two panel.
     */
    private void checkOldPhoneNum(String code){
        RequestParams params = new RequestParams(Configs.getHeatPayRequestUrl("checkSMSCode"));
        params.addParameter("checkNum", code);
        params.setCacheMaxAge(1000 * 60);
        httpPost(this, params, 3, false);
    }

    /**
     * Checks the number, then asks for a code. methodType, 1 or 2, is both the request tag and the
     * choice of button to unlock on failure. type is passed through unchanged: "2" from step one
     * and "3" from step two.
     */
    private void getCheckCode(String phone, String type, int methodType) {
        if(TextUtils.isEmpty(phone)){
            T.showToastShort(getApplicationContext(), getString(R.string.phone_number_isnull));
            enableCodeButton(methodType);
            return;
        }

        if(!StringUtils.isPhone(phone)){
            T.showToastShort(getApplicationContext(), getString(R.string.phone_number_iserror));
            enableCodeButton(methodType);
            return;
        }

        RequestParams params = new RequestParams(Configs.getHeatPayRequestUrl("getCheckCode"));
        params.addParameter("telephone", phone);
        params.addParameter("type", type);
        params.setCacheMaxAge(1000 * 60);
        httpPost(this, params, methodType, false);
    }

    /**
     * Any value other than 1 unlocks the step-two button.
     */
    private void enableCodeButton(int methodType) {
        if (methodType == 1) {
            getVerifyChangePhoneCode.setClickable(true);
        } else {
            getNewPhoneCode.setClickable(true);
        }
    }

    /**
     * what is the tag that was passed to httpPost. In every case a response code of 1 means
     * success; any other code shows the server's message, when there is one, as a toast.
     */
    @Override
    protected void callBackSuccess(ResponseEntry obj, int what) {
        super.callBackSuccess(obj, what);
        switch (what) {
            case 1:
                if (1 == obj.getCode()) {
                    timeStepOne.start();
                    // The button stays locked while the timer runs; TimeCountStepOne.onFinish
                    // unlocks it.
                    getVerifyChangePhoneCode.setClickable(false);
                } else {
                    enableCodeButton(1);
                    if (obj.getMsg() != null) {
                        T.showToastShort(getApplicationContext(), obj.getMsg());
                    }
                }
                break;
            case 2:
                if (1 == obj.getCode()) {
                    timeStepTwo.start();
                    getNewPhoneCode.setClickable(false);
                    // Locks the new number so it cannot change after a code has been sent to it.
                    editNewPhone.setEnabled(false);
                } else {
                    enableCodeButton(2);
                    if (obj.getMsg() != null) {
                        T.showToastShort(getApplicationContext(), obj.getMsg());
                    }
                }
                break;
            case 3:
                if (1 == obj.getCode()) {
                    layVerifyUserPhone.setVisibility(View.GONE);
                    layChangeUserPhone.setVisibility(View.VISIBLE);
                    layCompelteChange.setVisibility(View.GONE);

                    verifyUserPhone.setTextColor(getResources().getColor(R.color.text_unchange_gary));
                    changeUserPhone.setTextColor(getResources().getColor(R.color.white));
                    changeComplete.setTextColor(getResources().getColor(R.color.text_unchange_gary));
                    changeState.setBackgroundResource(R.mipmap.state_submit_new_phone);

                } else {
                    if (obj.getMsg() != null) {
                        T.showToastShort(getApplicationContext(), obj.getMsg());
                    }
                }
                break;
            case 4:
                if (1 == obj.getCode()) {
                    layVerifyUserPhone.setVisibility(View.GONE);
                    layChangeUserPhone.setVisibility(View.GONE);
                    layCompelteChange.setVisibility(View.VISIBLE);

                    verifyUserPhone.setTextColor(getResources().getColor(R.color.text_unchange_gary));
                    changeUserPhone.setTextColor(getResources().getColor(R.color.text_unchange_gary));
                    changeComplete.setTextColor(getResources().getColor(R.color.white));
                    changeState.setBackgroundResource(R.mipmap.state_complete_change_phone);

                    String newPhone = editNewPhone.getText().toString().trim().replace(" ", "");
                    // Masks the number for the message: "13812345678" becomes "138****5678", with
                    // no spaces, unlike the mask in initView.
                    String newphone = newPhone.replace(newPhone.toString().substring(3, 7),
                            "****");
                    TextTools.setText(oberviousNewphone, "您的手机号"+newphone+"已经成功绑定热力宝，您的登录名将变更为新手机号");
                    // Stores the new number in preferences and on the shared user bean, so later
                    // reads of the login name see the new value.
                    PreferenceUtils.setPrefString(this, PreferenceUtils.USER_PHONE, newPhone);
                    HeatTreasureApplication.getInstance().getUserInfoBean().setLogin_name(newPhone);

                    // After a successful change it opens the login screen and then closes this
                    // activity.
                    Intent intent = new Intent(ChangePhoneActivity.this, LoginActivity.class);
                    startActivity(intent);

                    XAtyTask.getInstance().killAty(this);
                    innerAnimation();

                } else {
                    if (obj.getMsg() != null) {
                        T.showToastShort(getApplicationContext(), obj.getMsg());
                    }
                }
                break;
            default:
                break;
        }
    }

    // 验证码倒计时
    class TimeCountStepOne extends CountDownTimer {
        /**
         * Drives the step-one button. Each tick greys the button and shows the seconds left;
         * onFinish restores its label, style and clickability.
         */
        public TimeCountStepOne(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            getVerifyChangePhoneCode.setText("获取验证码");
            getVerifyChangePhoneCode.setClickable(true);
            getVerifyChangePhoneCode.setBackgroundResource(R.drawable.corners_bg);
            getVerifyChangePhoneCode.setTextColor(getResources().getColor(R.color.sys_theme));
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Integer division drops the remainder: 42500 ms left shows as "42s后重新获取".
            getVerifyChangePhoneCode.setText(millisUntilFinished / 1000 + "s后重新获取");
            getVerifyChangePhoneCode.setBackgroundResource(R.drawable.uncorners_bg);
            getVerifyChangePhoneCode.setTextColor(getResources().getColor(R.color.text_unchange_gary));
        }
    }

    class TimeCountStepTwo extends CountDownTimer {
        /**
         * The same countdown as TimeCountStepOne, applied to the step-two button. It does not
         * touch editNewPhone.
         */
        public TimeCountStepTwo(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            getNewPhoneCode.setText("获取验证码");
            // Clickability comes back only here, not in onTick, so the button stays locked for the
            // whole minute.
            getNewPhoneCode.setClickable(true);
            getNewPhoneCode.setBackgroundResource(R.drawable.corners_bg);
            getNewPhoneCode.setTextColor(getResources().getColor(R.color.sys_theme));
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            getNewPhoneCode.setText(millisUntilFinished / 1000 + "s后重新获取");
            getNewPhoneCode.setBackgroundResource(R.drawable.uncorners_bg);
            getNewPhoneCode.setTextColor(getResources().getColor(R.color.text_unchange_gary));
        }
    }
}
