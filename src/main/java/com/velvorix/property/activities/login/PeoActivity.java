/*
 * Hosts bundled local web pages in a Cordova activity and picks the start route from an integer
 * extra. After the base onCreate runs, tags 10 to 19 each load a route under the local index page,
 * and several record an analytics event first.
 */
package com.velvorix.property.activities.login;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.velvorix.property.utils.AnalyticsUtils;

import org.apache.cordova.CordovaActivity;

/**
 * 封装的功能模块
 */
public class PeoActivity extends CordovaActivity {

    /**
     * A missing extra defaults to 100, which matches no case, so no page is loaded.
     */
    private static final String EXTRA_USER_TAG = "extra_user_tag";
    private static final String INDEX_URL = "file:///android_asset/www/index.html#/";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        final int tag = getIntent().getIntExtra(EXTRA_USER_TAG, 100);

        super.onCreate(savedInstanceState);
        switch (tag) {
            // 我的订单
            case 10:
                AnalyticsUtils.recordEvent(this, "minemyorder", null, null);
                loadUrl(INDEX_URL + "orderList/" + 0);
                break;
            case 11:
                loadUrl(INDEX_URL + "orderList/" + 1);
                break;
            case 12:
                loadUrl(INDEX_URL + "orderList/" + 2);
                break;
            case 13:
                loadUrl(INDEX_URL + "orderList/" + 3);
                break;
            case 14:
                loadUrl(INDEX_URL + "orderList/" + 4);
                break;
            // 我的收藏
            case 15:
                AnalyticsUtils.recordEvent(this, "minecollection", null, null);
                loadUrl(INDEX_URL + "myCollection");
                break;
            // 我的地址
            case 16:
                AnalyticsUtils.recordEvent(this, "mineaddress", null, null);
                loadUrl(INDEX_URL + "addressList/");
                break;
            // 我的秒杀
            case 17:
                AnalyticsUtils.recordEvent(this, "minekill", null, null);
                loadUrl(INDEX_URL + "secKillList");
                break;
            // 申请入驻
            case 18:
                AnalyticsUtils.recordEvent(this, "minestoreapply", null, null);
                loadUrl(INDEX_URL + "busApply");
                break;
            // 商家验证
            case 19:
                loadUrl(INDEX_URL + "busValidate/");
                break;
            default:
                break;
        }

    }

    /**
     * 4.4以后开启透明状态栏
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void enableTranslucentStatus() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            Window window = getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(attributes);
        }
    }


}
