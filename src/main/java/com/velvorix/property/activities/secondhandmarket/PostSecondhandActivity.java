/*
 * Edits a second-hand product. When the extra_from extra equals MySecondHandFragment.FROM_VALUE,
 * it reads extra_rid, loads that product and fills the title, price and description fields.
 * Submitting sends the trimmed fields with the rid through RequestHelper.editProd. On success it
 * shows a toast, sends the two local broadcasts and finishes. Both requests show a progress
 * dialog, which both of their callbacks remove.
 */
package com.velvorix.property.activities.secondhandmarket;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.velvorix.property.R;
import com.velvorix.property.base.XTActionBarActivity;
import com.velvorix.property.entities.RidResponse;
import com.velvorix.property.entities.SecondProdDetailResponse;
import com.velvorix.property.entities.request.SecondHandEditRequest;
import com.velvorix.property.network.BaseResponseWrapper;
import com.velvorix.property.network.GSonRequest;
import com.velvorix.property.requests.secondhand.RequestHelper;

/**
 * 编辑二手商品: opened with "extra_from" = "FROM" and "extra_rid", it edits that product's title, price
 * and description; a saved edit is broadcast ("action_send_updata_publish", "action_send_updata")
 * so the lists showing it reload.
 */
public class PostSecondhandActivity extends XTActionBarActivity implements View.OnClickListener {
    public static final String TAG = PostSecondhandActivity.class.getSimpleName();
    private final RequestHelper requestHelper = new RequestHelper();
    private EditText titleEt;
    private EditText priceEt;
    private EditText descEt;
    /**
     * The product id. It stays null unless extra_from matched, and it is sent as is with every
     * save.
     */
    private String rid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_post_secondhand);
        getXTActionBar().setTitleText(R.string.activity_title_secondhand_edit);
        titleEt = (EditText) findViewById(R.id.title_et);
        priceEt = (EditText) findViewById(R.id.price_et);
        descEt = (EditText) findViewById(R.id.desc_et);
        findViewById(R.id.submit_tv).setOnClickListener(this);
        // Calling equals on the constant means a missing extra simply compares false.
        if (MySecondHandFragment.FROM_VALUE.equals(getIntent().getStringExtra("extra_from"))) {
            rid = getIntent().getStringExtra("extra_rid");
            // The product is loaded only in edit mode. Otherwise the fields start empty.
            loadProduct();
        }
    }

    private void loadProduct() {
        RidResponse request = new RidResponse();
        request.setRid(rid);
        showProgressDialog(R.string.secondhand_loading);
        performRequest(requestHelper.getProdDetail(this, request, new GSonRequest.Callback<SecondProdDetailResponse>() {
            @Override
            public void onResponse(SecondProdDetailResponse response) {
                removeProgressDialog();
                titleEt.setText(response.getTitle());
                priceEt.setText(response.getPrice());
                descEt.setText(response.getDescription());
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                removeProgressDialog();
                showErrorMsg(error);
            }
        }));
    }

    @Override
    public void onClick(View v) {
        // A fresh request is built on each tap from the current field text with surrounding spaces
        // trimmed, so "  12.5 " is sent as "12.5".
        SecondHandEditRequest request = new SecondHandEditRequest();
        request.setRid(rid);
        request.setTitle(titleEt.getText().toString().trim());
        request.setPrice(priceEt.getText().toString().trim());
        request.setDescription(descEt.getText().toString().trim());
        showProgressDialog(R.string.secondhand_loading);
        performRequest(requestHelper.editProd(this, request, new GSonRequest.Callback<BaseResponseWrapper.EmptyEntity>() {
            @Override
            public void onResponse(BaseResponseWrapper.EmptyEntity response) {
                removeProgressDialog();
                showToast("保存成功", Toast.LENGTH_SHORT);
                LocalBroadcastManager manager = LocalBroadcastManager.getInstance(PostSecondhandActivity.this);
                // LocalBroadcastManager delivers these only to receivers registered in this app's
                // process.
                manager.sendBroadcast(new Intent(MySecondHandFragment.ACTION_UPDATA_PUBLISH));
                manager.sendBroadcast(new Intent(NearFragment.ACTION_SEND_UPDATA));
                // The screen closes only after a successful save. On error it stays open with the
                // user's edits intact.
                finish();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                removeProgressDialog();
                showErrorMsg(error);
            }
        }));
    }

    @Override
    public String setTag() {
        return TAG;
    }
}
