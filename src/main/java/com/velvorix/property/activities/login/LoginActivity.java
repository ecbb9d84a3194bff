/*
 * Runs the sign-in screen in two modes, password and SMS code, switched by one link that swaps two
 * layouts and the isMessageLogin flag. The sign-in button checks the fields of the current mode
 * and sends a login request. That request reports back to this activity's own onResponse and
 * onErrorResponse. Failures are counted per mode: repeated SMS-login failures reveal an image
 * captcha row, and repeated password failures send a lock request to the server. SMS code requests
 * are guarded by isSmsRequesting and a 60-second countdown. A successful login opens MainActivity
 * and stores the hashed password.
 */
package com.velvorix.property.activities.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.velvorix.property.R;
import com.velvorix.property.api.ApiConfig;
import com.velvorix.property.activities.MainActivity;
import com.velvorix.property.base.XTActionBarActivity;
import com.velvorix.property.common.CommunityManager;
import com.velvorix.property.entities.LoginLockEntity;
import com.velvorix.property.entities.UserInfoEntity;
import com.velvorix.property.entities.request.LoginLockRequestEntity;
import com.velvorix.property.entities.request.LoginMsgRequestEntity;
import com.velvorix.property.entities.request.LoginRequestEntity;
import com.velvorix.property.entities.request.SmsValidatorRequestEntity;
import com.velvorix.property.request.sms.SmsRequestFactory;
import com.velvorix.property.request.user.UserRequestFactory;
import com.velvorix.property.utils.DeviceUtils;
import com.velvorix.property.utils.Md5Utils;
import com.velvorix.property.utils.PhoneUtils;
import com.velvorix.property.network.GSonRequest.Callback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 登录界面
 */
public class LoginActivity extends XTActionBarActivity implements
        OnClickListener, Callback<UserInfoEntity> {
    public static final String TAG = "LoginActivity";

    /**
     * Intent extra key for a phone number that initView copies into the password-mode phone field.
     */
    public static final String EXTRA_FAILURE_PHONE = "failure.phone";

    private EditText phoneEdit;

    private EditText passwordEdit;
    private TextView loginModeText;

    private LinearLayout passwordLoginLayout;
    private LinearLayout messageLoginLayout;

    private EditText telphoneEdit;
    private EditText smsCodeEdit;
    private LinearLayout imageCodeLayout;
    private EditText imageCodeEdit;
    private ImageView captchaImageView;
    private ImageView refreshCaptchaView;
    private Button requestSmsButton;

    private UserRequestFactory mRequestFactory = new UserRequestFactory();

    private DialogPlus moreDialog;
    private InputMethodManager inputMethodManager;

    /**
     * Decides which check path the sign-in button takes and which failure counter onErrorResponse
     * raises; false means password mode, the layout shown first.
     */
    private boolean isMessageLogin = false;
    /**
     * Counts password-login failures for lastUsername; validator resets it to zero whenever the
     * typed phone changes, and from the sixth failure on, each further failure sends a lock
     * request.
     */
    private int passwordFailCount = 0;
    /**
     * Counts SMS-login failures; nothing here resets it, so once it reaches 3 the image code row
     * stays visible for the rest of this activity's life.
     */
    private int imageCodeFailCount = 0;

    /**
     * True from the moment an SMS code is requested until the request fails or the 60-second
     * countdown finishes; while true, further taps on the request button do nothing.
     */
    private boolean isSmsRequesting = false;
    /**
     * Kept so onDestroy can cancel it; a running timer would otherwise keep rewriting the button
     * text after the screen is gone.
     */
    private CountDownTimer smsCountDownTimer;

    private SmsRequestFactory smsRequestFactory = new SmsRequestFactory();

    // 该字段保存的是上一次登录使用的用户名, 每次尝试登录之前与当前的用户id进行匹配,
    // 如果不一致, 就重置登录失败次数为0次
    private String lastUsername;

    /**
     * Builds an intent that opens this screen with the given phone filled into the password-mode
     * phone field; an empty or null phone leaves the field as the layout defines it.
     */
    public static Intent makeAutoLoginFailureIntent(Context context, String failurePhone) {
        Intent result = new Intent(context, LoginActivity.class);
        result.putExtra(EXTRA_FAILURE_PHONE, failurePhone);
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_login);
        initActionBar();
        initView();
        initListener();
        // Fetches the first captcha image at startup so it is ready if the image code row is later
        // made visible.
        loadCaptcha();
        passwordFailCount = 0;
        imageCodeFailCount = 0;
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from touching the request button after destruction.
        if (smsCountDownTimer != null) {
            smsCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public String setTag() {
        return TAG;
    }

    private void initActionBar() {
        getXTActionBar().setTitleText("登录");
        getXTActionBar().hideLeftView();
        getXTActionBar().hideRightView();
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.ic_activity_more_white);
        // The action bar's only control is a right-hand "more" icon; tapping it closes the
        // keyboard before the bottom dialog opens.
        getXTActionBar().setRightView(imageView, new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                showMoreDialog();
            }
        });
        // Fetched here because hideSoftKeyboard depends on it and is only reached through the
        // action bar icon set up above.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void hideSoftKeyboard() {
        // Skipped when the window's soft input mode is the hidden state; otherwise the keyboard is
        // closed through the focused view's window token, and nothing happens if no view has
        // focus.
        if (getWindow().getAttributes().softInputMode !=
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

        }
    }

    private void showMoreDialog() {
        // The dialog is built and wired once, then reused on later taps.
        if (moreDialog == null) {
            moreDialog = DialogPlus.newDialog(this)
                    .setContentHolder(
                            new ViewHolder(
                                    R.layout.layout_login_more_dialog))
                    .setCancelable(true).create();
            View inflatedView = moreDialog.getHolderView();
            inflatedView.findViewById(R.id.button_find_psw).setOnClickListener(dialogClickListener);
            inflatedView.findViewById(R.id.button_register).setOnClickListener(dialogClickListener);
            inflatedView.findViewById(R.id.from_cancel).setOnClickListener(dialogClickListener);
        }
        moreDialog.show();
    }

    private OnClickListener dialogClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every option dismisses the dialog; find-password and register then open their
            // screens, while cancel only dismisses.
            switch (v.getId()) {
                case R.id.button_find_psw:
                    if (moreDialog != null) {
                        moreDialog.dismiss();
                    }
                    openPwdFind();
                    break;
                case R.id.button_register:
                    if (moreDialog != null) {
                        moreDialog.dismiss();
                    }
                    openRegister();
                    break;
                case R.id.from_cancel:
                    if (moreDialog != null) {
                        moreDialog.dismiss();
                    }
                default:
                    break;
            }
        }
    };

    private void initView() {
        phoneEdit = (EditText) findViewById(R.id.phone_edit);
        passwordEdit = (EditText) findViewById(R.id.password_edit);
        loginModeText = (TextView) findViewById(R.id.action_message_login);
        passwordLoginLayout = (LinearLayout) findViewById(R.id.layout_psw_login);
        messageLoginLayout = (LinearLayout) findViewById(R.id.layout_message_login);
        telphoneEdit = (EditText) findViewById(R.id.telphone_edit);
        smsCodeEdit = (EditText) findViewById(R.id.sms_code_edit);
        requestSmsButton = (Button) findViewById(R.id.action_request_sms_code);
        imageCodeLayout = (LinearLayout) findViewById(R.id.linearLayout_image_code);
        imageCodeEdit = (EditText) findViewById(R.id.image_code_edit);
        // After the image code text is edited, the watcher enables the SMS request button only
        // when the field holds at least 4 characters.
        imageCodeEdit.addTextChangedListener(requestButtonWatcher);
        captchaImageView = (ImageView) findViewById(R.id.imageView_code);
        refreshCaptchaView = (ImageView) findViewById(R.id.imageView_refresh);
        // Tapping the refresh icon replaces the captcha with a newly fetched image.
        refreshCaptchaView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCaptcha();
            }
        });

        String phone = getIntent().getStringExtra(EXTRA_FAILURE_PHONE);
        if (!TextUtils.isEmpty(phone)) {
            phoneEdit.setText(phone);
        }
    }

    /**
     * Requests the captcha image from the configured URL through Volley; a max width and height of
     * 0 mean no downscaling, and RGB_565 decoding uses 2 bytes per pixel. A null bitmap leaves the
     * previous image in place, and a network failure shows a long toast instead.
     */
    private void loadCaptcha() {
        String url = ApiConfig.Login.captchaUrl;
        Request request = new ImageRequest(url, new Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                showCaptcha(bitmap);
            }

            public void showCaptcha(Bitmap bitmap) {
                if (bitmap != null) {
                    captchaImageView.setImageBitmap(bitmap);
                }
            }
        }, 0, 0, Config.RGB_565, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast(R.string.picture_code_error, Toast.LENGTH_LONG);
            }
        });
        performRequest(request);
    }

    private void initListener() {
        findViewById(R.id.action_sign_in).setOnClickListener(this);
        findViewById(R.id.action_message_login).setOnClickListener(this);
        requestSmsButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_request_sms_code:
                requestSmsCode();
                break;
            case R.id.action_sign_in:
                // Before either login path runs, the stored user name is reloaded and set again.
                // When the current community's id equals the literal "1031", the stored community
                // id is cleared.
                CommunityManager communityManager = CommunityManager.getInstance(this);
                communityManager.load();
                String savedUserName = communityManager.getUserName();
                if (savedUserName != null && !"".equals(savedUserName)) {
                    communityManager.setUserName(savedUserName);
                    if (communityManager.getCurrentCommunity() != null && "1031".equals(communityManager.getCurrentCommunity().getCommunityId())) {
                        communityManager.clearCommunityId();
                    }
                }

                if (isMessageLogin) {
                    loginWithMessage();
                } else {
                    validator();
                }
                break;
            case R.id.action_message_login:
                // Toggling only swaps the layouts and the flag; the field contents and the failure
                // counters of both modes are kept.
                if (isMessageLogin) {
                    isMessageLogin = false;
                    showPasswordLogin();
                } else {
                    isMessageLogin = true;
                    showMessageLogin();
                }
                break;
        }
    }

    private void showPasswordLogin() {
        messageLoginLayout.setVisibility(View.GONE);
        passwordLoginLayout.setVisibility(View.VISIBLE);
        loginModeText.setText("用短信验证码登录");
    }

    private void showMessageLogin() {
        passwordLoginLayout.setVisibility(View.GONE);
        messageLoginLayout.setVisibility(View.VISIBLE);
        loginModeText.setText("用青禾密码登录");
    }

    /**
     * 打开注册界面
     */
    private void openRegister() {
        Intent register = new Intent(this, RegisterActivity.class);
        startActivity(register);
    }

    private void openPwdFind() {
        Intent intent = new Intent(this, PwdFindValidateActivity.class);
        startActivity(intent);
    }

    /**
     * Checks the phone, and the image code when its row is visible, then asks the server to send a
     * login SMS. On success a 60-second countdown, stepping each second, keeps the button showing
     * the seconds left and blocks new requests.
     */
    private void requestSmsCode() {
        telphoneEdit.setError(null);
        imageCodeEdit.setError(null);
        String phone = telphoneEdit.getText().toString();
        String imageCode = imageCodeEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            telphoneEdit.setError(getString(R.string.prompt_username));
            telphoneEdit.requestFocus();
            return;
        } else if (!isValidPhone(phone)) {
            telphoneEdit.setError(getString(R.string.error_invalid_username));
            telphoneEdit.requestFocus();
            return;
        }

        if ((imageCodeLayout.getVisibility() == View.VISIBLE) && TextUtils.isEmpty(imageCode)) {
            imageCodeEdit.setError(getString(R.string.prompt_image_code));
            imageCodeEdit.requestFocus();
            return;
        }

        // The flag is set only after the checks pass, so an invalid form never locks the button.
        if (isSmsRequesting) {
            return;
        } else {
            isSmsRequesting = true;
        }

        showProgressDialog(R.string.gl_wait_msg);
        // The purpose string "login" and the image code are sent along; the image code may be
        // empty when its row is hidden.
        SmsValidatorRequestEntity vc = new SmsValidatorRequestEntity(phone, "login", imageCode);
        Request request = smsRequestFactory.createRequest(this, vc,
                new Callback<Object>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        removeProgressDialog();
                        showErrorMsg(error);
                        // Clearing the flag here lets the user retry at once after a failed
                        // request.
                        isSmsRequesting = false;
                        requestSmsButton.setText(R.string.action_request_sms_code);
                    }

                    @Override
                    public void onResponse(Object response) {
                        removeProgressDialog();
                        smsCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // The time left is shown in whole seconds by integer division,
                                // e.g. 45,300 ms left displays 45.
                                requestSmsButton.setText((millisUntilFinished / 1000) + "秒后再次获取");
                            }

                            @Override
                            public void onFinish() {
                                isSmsRequesting = false;
                                requestSmsButton.setText(R.string.action_request_sms_code);
                            }
                        }.start();
                    }
                });
        performRequest(request);
    }

    /**
     * 校验方法, 校验用户名密码, 如果合法则发起登录请求
     */
    private void validator() {
        // The password is checked first and the phone second, and each failing check overwrites
        // focus, so when both are invalid the phone field receives focus.
        phoneEdit.setError(null);
        passwordEdit.setError(null);

        String phone = phoneEdit.getText().toString();
        String password = passwordEdit.getText().toString();

        boolean cancel = false;
        View focus = null;

        if (TextUtils.isEmpty(password)) {
            // 密码为空
            passwordEdit.setError(getString(R.string.error_empty_password));
            focus = passwordEdit;
            cancel = true;
        } else if (!isValidPassword(password)) {
            // 密码不为空, 但是不合法
            passwordEdit.setError(getString(R.string.error_invalid_password));
            focus = passwordEdit;
            cancel = true;
        }

        if (TextUtils.isEmpty(phone)) {
            // 用户名为空
            phoneEdit.setError(getString(R.string.prompt_username));
            focus = phoneEdit;
            cancel = true;
        } else if (!isValidPhone(phone)) {
            // 用户名不为空, 但是不合法
            phoneEdit.setError(getString(R.string.error_invalid_username));
            focus = phoneEdit;
            cancel = true;
        }

        // Runs whether or not the fields are valid. A different phone, compared with equals,
        // starts the password failure count over; e.g. after 4 failures on one number, typing
        // another resets the count to 0.
        if (lastUsername == null || !phone.equals(lastUsername)) {
            lastUsername = phone;
            passwordFailCount = 0;
        }

        if (cancel) {
            focus.requestFocus();
        } else {
            requestPasswordLogin(phone, password);
        }
    }

    private void loginWithMessage() {
        telphoneEdit.setError(null);
        smsCodeEdit.setError(null);
        imageCodeEdit.setError(null);

        boolean cancel = false;
        View focusView = null;

        String phone = telphoneEdit.getText().toString();
        String smsCode = smsCodeEdit.getText().toString();
        String imageCode = imageCodeEdit.getText().toString();

        // The SMS code must be exactly 4 characters and the phone must pass PhoneUtils. When its
        // row is visible, the image code must also be exactly 4 characters. The image code is
        // checked last, so it takes focus when several fields fail.
        if (TextUtils.isEmpty(smsCode)) {
            smsCodeEdit.setError(getString(R.string.error_invalid_sms_code));
            focusView = smsCodeEdit;
            cancel = true;
        } else if (4 != smsCode.length()) {
            smsCodeEdit.setError(getString(R.string.error_invalid_sms_code));
            focusView = smsCodeEdit;
            cancel = true;
        }

        if (TextUtils.isEmpty(phone)) {
            telphoneEdit.setError(getString(R.string.prompt_username));
            focusView = telphoneEdit;
            cancel = true;
        } else if (!isValidPhone(phone)) {
            telphoneEdit.setError(getString(R.string.error_invalid_username));
            focusView = telphoneEdit;
            cancel = true;
        }

        if ((imageCodeLayout.getVisibility() == View.VISIBLE)) {
            if (TextUtils.isEmpty(imageCode)) {
                imageCodeEdit.setError(getString(R.string.error_invalid_sms_code));
                focusView = imageCodeEdit;
                cancel = true;
            } else if (4 != imageCode.length()) {
                imageCodeEdit.setError(getString(R.string.error_invalid_sms_code));
                focusView = imageCodeEdit;
                cancel = true;
            }
        }


        if (cancel) {
            focusView.requestFocus();
        } else {
            requestMessageLogin(phone, smsCode, imageCode);
        }
    }

    /**
     * The response goes to this activity's onResponse and onErrorResponse, which password login
     * also uses.
     */
    private void requestMessageLogin(String phone, String smsCode, String imageCode) {
        showProgressDialog("请稍等", false);
        LoginMsgRequestEntity vc = new LoginMsgRequestEntity(phone, smsCode, imageCode);
        Request request = mRequestFactory.createRequest(this, vc, this);
        performRequest(request);
    }

    private boolean isValidPhone(String phone) {
        return PhoneUtils.isMobileNumber(phone);
    }

    /**
     * Accepts 6 to 20 ASCII letters or digits only; e.g. "abc12" (5 characters) and "abc 123"
     * fail, "abc123" passes.
     */
    private boolean isValidPassword(String password) {
        Pattern p = Pattern.compile("^[0-9a-zA-Z]{6,20}$");
        Matcher m = p.matcher(password);
        return m.matches();
    }

    private void requestPasswordLogin(String phone, String password) {
        showProgressDialog("请稍等", false);
        // The password is sent as the upper-cased result of Md5Utils.md5, and the phone number
        // fills both the first and the last argument of LoginRequestEntity.
        String deviceId = DeviceUtils.getDeviceId(this);
        Request request = mRequestFactory.createRequest(this,
                new LoginRequestEntity(phone, Md5Utils.md5(password)
                        .toUpperCase(), deviceId, phone),
                this);
        performRequest(request);
    }

    /**
     * In password mode the first five failures just show the error. The sixth and every later one
     * sends a lock request instead of showing the usual error. In SMS mode the third failure
     * reveals the image code row, and the error is always shown.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        removeProgressDialog();
        if (isMessageLogin) {
            imageCodeFailCount++;
            if (imageCodeFailCount >= 3) {
                imageCodeLayout.setVisibility(View.VISIBLE);
            }
        } else {
            passwordFailCount++;
            if (passwordFailCount >= 6) {
                requestLoginLock();
            }
        }

        if (isMessageLogin || passwordFailCount < 6) {
            showErrorMsg(error);
        }
    }

    /**
     * Reads the phone from the password-mode field, since only password mode calls this; a
     * non-empty message from the server is shown as a long toast.
     */
    private void requestLoginLock() {
        String telphone = phoneEdit.getText().toString();

        Request request = mRequestFactory.createRequest(this, new LoginLockRequestEntity(telphone), new Callback<LoginLockEntity>() {

            @Override
            public void onResponse(LoginLockEntity response) {
                showLockMessage(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showErrorMsg(error);
            }

            public void showLockMessage(LoginLockEntity entity) {
                if (entity != null && !entity.getMsg().isEmpty()) {
                    showToast(entity.getMsg(), Toast.LENGTH_LONG);
                }
            }
        });

        performRequest(request);
    }

    @Override
    public void onResponse(UserInfoEntity response) {
        // MainActivity is started before the password is saved, and finish then closes this screen
        // so Back does not return to it.
        removeProgressDialog();
        gotoMain();

        String password = passwordEdit.getText().toString();
        // A password is stored only when the field is non-empty, as the same upper-cased MD5 used
        // for login; PwdFindFinishActivity checks its old-password input against this stored
        // value.
        if (!TextUtils.isEmpty(password)) {
            CommunityManager communityManager = CommunityManager.getInstance(this);
            communityManager.load();
            communityManager.setPassword(Md5Utils.md5(password)
                    .toUpperCase());
        }

        finish();
    }

    private void gotoMain() {
        Intent main = new Intent(this, MainActivity.class);
        main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(main);
    }

    private TextWatcher requestButtonWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The threshold is 4 characters, e.g. "ab1" disables the button and "ab12" enables it;
            // deleting back below 4 disables it again.
            if (s.toString().length() >= 4) {
                requestSmsButton.setEnabled(true);
            } else {
                requestSmsButton.setEnabled(false);
            }
        }
    };

}
