/*
 * Final step of password recovery: takes a phone and a verification code from the launching
 * intent, checks a new password typed twice, and sends a reset request with the password hashed.
 * When the intent carries "isshowfindpwd" as true, the screen also shows and checks an
 * old-password field and a link back to PwdFindValidateActivity. On success a toast asks the user
 * to sign in, and the login screen is opened again.
 */
package com.velvorix.property.activities.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.velvorix.property.R;
import com.velvorix.property.base.XTActionBarActivity;
import com.velvorix.property.common.CommunityManager;
import com.velvorix.property.request.user.UserRequestFactory;
import com.velvorix.property.utils.Md5Utils;
import com.velvorix.property.network.GSonRequest.Callback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PwdFindFinishActivity extends XTActionBarActivity {
    public static final String TAG = "PwdFindFinishActivity";

    private EditText passwordEdit;
    private EditText rePasswordEdit;
    private EditText oldPasswordEdit;

    private TextView findPwdButton;

    private LinearLayout oldPasswordLayout;

    private UserRequestFactory userRequestFactory = new UserRequestFactory();

    /**
     * Holds the verification code, which goes to the reset request unchanged; initialize reads it
     * and phone from the intent, and both may be null if those extras are absent.
     */
    private String vcode;
    private String phone;

    private boolean showOldPassword = false;

    /**
     * "phone" and "vcode" are the keys initialize reads; the old-password section stays hidden
     * because this intent does not set "isshowfindpwd".
     */
    public static Intent makeIntent(Context context, String phone, String vcode) {
        Intent result = new Intent(context, PwdFindFinishActivity.class);
        result.putExtra("phone", phone);
        result.putExtra("vcode", vcode);
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_pwd_find_finish);
        initialize();
    }

    private void initialize() {
        phone = getIntent().getStringExtra("phone");
        vcode = getIntent().getStringExtra("vcode");
        getXTActionBar().setTitleText("新密码");
        passwordEdit = (EditText) findViewById(R.id.password_edit);
        rePasswordEdit = (EditText) findViewById(R.id.re_password_edit);
        findPwdButton = (TextView) findViewById(R.id.action_find_pwd);
        oldPasswordLayout = (LinearLayout) findViewById(R.id.password_old);
        oldPasswordEdit = (EditText) findViewById(R.id.password_edit_old);
        // The link opens PwdFindValidateActivity on every tap, but it is hidden unless the
        // old-password section is shown.
        findPwdButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PwdFindFinishActivity.this, PwdFindValidateActivity.class);
                startActivity(intent);
            }
        });

        showOldPassword = getIntent().getBooleanExtra("isshowfindpwd", false);
        if (!showOldPassword) {
            findPwdButton.setVisibility(View.GONE);
            oldPasswordLayout.setVisibility(View.GONE);
        }

        findViewById(R.id.action_sign_up).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                validator();
            }
        });
    }

    @Override
    public String setTag() {
        return TAG;
    }

    private void validator() {
        passwordEdit.setError(null);
        rePasswordEdit.setError(null);
        oldPasswordEdit.setError(null);

        String password = passwordEdit.getText().toString();
        String rePassword = rePasswordEdit.getText().toString();

        View focusView = null;
        boolean cancel = false;

        // The old password is checked only on the device. It must be a valid password whose
        // upper-cased MD5 equals the value CommunityManager stored at login, and it is not sent
        // with the reset request.
        if (showOldPassword) {
            String oldPsw = oldPasswordEdit.getText().toString();
            if (!TextUtils.isEmpty(oldPsw) && isValidPassword(oldPsw)) {
                CommunityManager communityManager = CommunityManager.getInstance(this);
                communityManager.load();
                if (!communityManager.getPassword().equals(Md5Utils.md5(oldPsw).toUpperCase())) {
                    oldPasswordEdit.setError("旧密码有误");
                    focusView = oldPasswordEdit;
                    cancel = true;
                }
            } else {
                oldPasswordEdit.setError(getString(R.string.error_invalid_password));
                focusView = oldPasswordEdit;
                cancel = true;
            }
        }


        // Checks run old, then new, then repeated password, each overwriting focusView, so the
        // last failing field takes focus; e.g. "abc123" then "abc124" passes the format checks but
        // fails the equality check on the repeat field.
        if (TextUtils.isEmpty(password)) {
            passwordEdit.setError("密码不能为空");
            focusView = passwordEdit;
            cancel = true;
        } else if (!isValidPassword(password)) {
            passwordEdit.setError("密码格式有误，且密码长度不能少于6为");
            focusView = passwordEdit;
            cancel = true;
        }

        if (TextUtils.isEmpty(rePassword)) {
            rePasswordEdit.setError("密码不能为空");
            focusView = rePasswordEdit;
            cancel = true;
        } else if (!isValidPassword(rePassword)) {
            rePasswordEdit.setError("密码格式有误，且密码长度不能少于6为");
            focusView = rePasswordEdit;
            cancel = true;
        } else if (!rePassword.equals(password)) {
            rePasswordEdit.setError("两次密码输入不一致");
            focusView = rePasswordEdit;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            requestPasswordReset();
        }
    }

    private void requestPasswordReset() {
        String password = passwordEdit.getText().toString();
        showProgressDialog(R.string.gl_wait_msg);
        // The new password leaves the device only as its upper-cased MD5, together with the phone
        // and the verification code.
        Request request = userRequestFactory.resetPassword(this, phone,
                Md5Utils.md5(password).toUpperCase(), vcode,
                new Callback<String>() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        removeProgressDialog();
                        showErrorMsg(error);
                    }

                    @Override
                    public void onResponse(String response) {
                        removeProgressDialog();
                        showToast("密码更改成功，请登录", Toast.LENGTH_SHORT);
                        // Opens LoginActivity after success so the user can sign in with the new
                        // password; finish removes this screen.
                        Intent intent = new Intent(PwdFindFinishActivity.this, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                });
        performRequest(request);
    }

    /**
     * Uses the same rule as the login screen: 6 to 20 ASCII letters or digits.
     */
    private boolean isValidPassword(String password) {
        Pattern p = Pattern.compile("^[0-9a-zA-Z]{6,20}$");
        Matcher m = p.matcher(password);
        return m.matches();
    }

}
