/*
 * Validates phone, SMS code and password in that order and stops at the first failing field, which
 * gets the error and focus. The SMS button uses PwdFindValidateActivity.requestSmsCode with type
 * "register". register sends an upper-cased MD5 of the password with the phone and code. On
 * success it stores that hash through CommunityManager, opens BindCommunityActivity and closes
 * this form.
 */
package com.velvorix.property.activities.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.velvorix.property.R;
import com.velvorix.property.activities.community.BindCommunityActivity;
import com.velvorix.property.base.XTActionBarActivity;
import com.velvorix.property.common.CommunityManager;
import com.velvorix.property.entities.UserInfoEntity;
import com.velvorix.property.network.GSonRequest.Callback;
import com.velvorix.property.request.user.UserRequestFactory;
import com.velvorix.property.utils.Md5Utils;
import com.velvorix.property.utils.PhoneUtils;

/**
 * 注册界面: phone, SMS code and password; the new user is kept as after a login, then binds a
 * house (BindCommunityActivity with the "Register" extra).
 */
public class RegisterActivity extends XTActionBarActivity implements OnClickListener {
    public static final String TAG = "RegisterActivity";

    private EditText phoneEdit;
    private EditText smsCodeEdit;
    private EditText passwordEdit;
    private Button requestSmsButton;

    private UserRequestFactory userRequestFactory = new UserRequestFactory();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_register);
        getXTActionBar().setTitleText("注册");
        getXTActionBar().hideRightView();
        phoneEdit = (EditText) findViewById(R.id.phone_edit);
        smsCodeEdit = (EditText) findViewById(R.id.sms_code_edit);
        passwordEdit = (EditText) findViewById(R.id.password_edit);
        requestSmsButton = (Button) findViewById(R.id.action_request_sms_code);
        requestSmsButton.setOnClickListener(this);
        findViewById(R.id.action_register).setOnClickListener(this);
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public void onClick(View v) {
        phoneEdit.setError(null);
        smsCodeEdit.setError(null);
        passwordEdit.setError(null);
        String phone = phoneEdit.getText().toString();
        // The phone is checked before the tapped button is looked at, so both buttons need a valid
        // number.
        if (!PhoneUtils.isMobileNumber(phone)) {
            phoneEdit.setError(getString(TextUtils.isEmpty(phone) ? R.string.prompt_username : R.string.error_invalid_username));
            phoneEdit.requestFocus();
        } else if (v.getId() == R.id.action_request_sms_code) {
            requestSmsCode(phone);
        } else if (smsCodeEdit.getText().length() != 4) {
            smsCodeEdit.setError(getString(R.string.error_invalid_sms_code));
            smsCodeEdit.requestFocus();
        } else if (!passwordEdit.getText().toString().matches("^[0-9a-zA-Z]{6,20}$")) {
            passwordEdit.setError(getString(R.string.error_invalid_password));
            passwordEdit.requestFocus();
        } else {
            register(phone, smsCodeEdit.getText().toString(), passwordEdit.getText().toString());
        }
    }

    private void requestSmsCode(String phone) {
        PwdFindValidateActivity.requestSmsCode(this, requestSmsButton, phone, "register");
    }

    private void register(String phone, String vcode, String password) {
        // The upper-case MD5 hex is both what is sent and what is later stored. The plain password
        // is not kept by this method.
        final String pwdMd5 = Md5Utils.md5(password).toUpperCase();
        showProgressDialog("请稍等", false);
        performRequest(userRequestFactory.register(this, phone, pwdMd5, vcode, new Callback<UserInfoEntity>() {
            @Override
            public void onResponse(UserInfoEntity response) {
                removeProgressDialog();
                // The hash is stored only after the server accepts the registration.
                CommunityManager.getInstance(RegisterActivity.this).setPassword(pwdMd5);
                Intent bind = new Intent(RegisterActivity.this, BindCommunityActivity.class);
                bind.putExtra("Register", "Register");
                startActivity(bind);
                // finish removes the registration form from the back stack once registration
                // succeeds.
                finish();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                removeProgressDialog();
                // On failure the form stays filled in, so the user can correct a field and tap
                // again.
                showErrorMsg(error);
            }
        }));
    }
}
