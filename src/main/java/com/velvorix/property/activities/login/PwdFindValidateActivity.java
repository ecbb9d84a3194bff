/*
 * Collects a phone number and a four-character SMS code for password recovery. onClick serves both
 * buttons. It validates the phone first, then either requests a code or, for the next button,
 * checks the code length and passes phone and code on. The static requestSmsCode is shared with
 * RegisterActivity. It disables the button, shows a progress dialog and sends the request. On
 * success it runs a sixty-second countdown in the button's text before enabling it again.
 */
package com.velvorix.property.activities.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.velvorix.property.R;
import com.velvorix.property.base.XTActionBarActivity;
import com.velvorix.property.base.XTBaseActivity;
import com.velvorix.property.entities.request.SmsValidatorRequestEntity;
import com.velvorix.property.network.GSonRequest.Callback;
import com.velvorix.property.request.sms.SmsRequestFactory;
import com.velvorix.property.utils.PhoneUtils;

/**
 * 找回密码 (第一步): the phone and the SMS code sent to it, then the new password
 * (PwdFindFinishActivity), where the server checks the code.
 */
public class PwdFindValidateActivity extends XTActionBarActivity implements OnClickListener {
    public static final String TAG = "PwdFindValidateActivity";

    private EditText phoneEdit;
    private EditText smsCodeEdit;
    private Button requestSmsButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_pwd_find_validate);
        getXTActionBar().setTitleText("找回密码");
        getXTActionBar().hideRightView();
        phoneEdit = (EditText) findViewById(R.id.phone_edit);
        smsCodeEdit = (EditText) findViewById(R.id.sms_code_edit);
        requestSmsButton = (Button) findViewById(R.id.action_request_sms_code);
        requestSmsButton.setOnClickListener(this);
        findViewById(R.id.action_next).setOnClickListener(this);
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public void onClick(View v) {
        // Errors from an earlier tap are cleared first, so only the current problem is flagged.
        phoneEdit.setError(null);
        smsCodeEdit.setError(null);
        String phone = phoneEdit.getText().toString();
        if (!PhoneUtils.isMobileNumber(phone)) {
            // An empty field gets the prompt text. A non-empty but invalid number gets the
            // invalid-username text.
            phoneEdit.setError(getString(TextUtils.isEmpty(phone) ? R.string.prompt_username : R.string.error_invalid_username));
            phoneEdit.requestFocus();
        } else if (v.getId() == R.id.action_request_sms_code) {
            requestSmsCode(phone);
        } else {
            String vcode = smsCodeEdit.getText().toString();
            // Only the length is checked locally: "1234" passes, "123" and "12345" fail.
            if (vcode.length() != 4) {
                smsCodeEdit.setError(getString(R.string.error_invalid_sms_code));
                smsCodeEdit.requestFocus();
                return;
            }
            startActivity(PwdFindFinishActivity.makeIntent(this, phone, vcode));
        }
    }

    private void requestSmsCode(String phone) {
        // "findpwd" is the SMS type for this flow. RegisterActivity passes "register" through the
        // same static helper.
        requestSmsCode(this, requestSmsButton, phone, "findpwd");
    }

    /**
     * Sends an SMS code of the type to the phone; the button then counts down the minute before
     * another can be asked for.
     */
    static void requestSmsCode(final XTBaseActivity activity, final Button button, String phone, String type) {
        // Disabled before the request goes out, so further taps cannot send another while one is
        // pending. It is enabled again only on error or when the countdown ends.
        button.setEnabled(false);
        activity.showProgressDialog(R.string.gl_wait_msg);
        activity.performRequest(new SmsRequestFactory().createRequest(activity, new SmsValidatorRequestEntity(phone, type, ""),
                new Callback<Object>() {
                    @Override
                    public void onResponse(Object response) {
                        activity.removeProgressDialog();
                        // 60,000 ms in 1,000 ms ticks. With 59,400 ms left, integer division gives
                        // 59, so the button reads "59秒后再次获取".
                        new CountDownTimer(60 * 1000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // the screen is gone: let it go
                                if (activity.isDestroyed()) {
                                    cancel();
                                    return;
                                }
                                button.setText((millisUntilFinished / 1000) + "秒后再次获取");
                            }

                            @Override
                            public void onFinish() {
                                // This is the only place where a successful request makes the
                                // button usable again.
                                button.setEnabled(true);
                                button.setText(R.string.action_request_sms_code);
                            }
                        }.start();
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        activity.removeProgressDialog();
                        activity.showErrorMsg(error);
                        // After a failure no countdown was started, so the button is usable at
                        // once and keeps its label.
                        button.setEnabled(true);
                    }
                }));
    }
}
