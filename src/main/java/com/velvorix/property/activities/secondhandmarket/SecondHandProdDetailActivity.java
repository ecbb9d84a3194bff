/*
 * Loads the product named by the extra_rid extra, keeps it in detail and shows it through
 * showDetail. showDetail also sets the collect label and makes it visible. A tap on that label
 * asks the server for the opposite collected state. On success it updates detail, redraws the
 * screen, shows a toast and broadcasts ACTION_UPDATA_COLLECT locally.
 */
package com.velvorix.property.activities.secondhandmarket;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.velvorix.property.R;
import com.velvorix.property.base.XTActionBarActivity;
import com.velvorix.property.entities.RidResponse;
import com.velvorix.property.entities.SecondProdDetailResponse;
import com.velvorix.property.entities.request.SecondHandCollectRequest;
import com.velvorix.property.network.BaseResponseWrapper;
import com.velvorix.property.network.GSonRequest;
import com.velvorix.property.requests.secondhand.RequestHelper;

/**
 * 商品详情 of the product "extra_rid", and collecting it or letting it go; a change is broadcast as
 * "action_send_updata_collect" so the collection list reloads.
 */
public class SecondHandProdDetailActivity extends XTActionBarActivity implements View.OnClickListener {
    public static final String TAG = SecondHandProdDetailActivity.class.getSimpleName();
    public static final String ACTION_UPDATA_COLLECT = "action_send_updata_collect";
    private final RequestHelper requestHelper = new RequestHelper();
    /**
     * Null until the detail response arrives. showDetail and onClick both read it.
     */
    private SecondProdDetailResponse detail;
    private TextView collectTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_s_h_prod_detail);
        getXTActionBar().setTitleText(R.string.activity_title_secondhand_detail);
        collectTv = (TextView) findViewById(R.id.collect_tv);
        collectTv.setOnClickListener(this);
        RidResponse rid = new RidResponse();
        rid.setRid(getIntent().getStringExtra("extra_rid"));
        showProgressDialog(R.string.secondhand_loading);
        performRequest(requestHelper.getProdDetail(this, rid, new GSonRequest.Callback<SecondProdDetailResponse>() {
            @Override
            public void onResponse(SecondProdDetailResponse response) {
                removeProgressDialog();
                detail = response;
                showDetail();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                removeProgressDialog();
                showErrorMsg(error);
            }
        }));
    }

    private void showDetail() {
        ((TextView) findViewById(R.id.title_tv)).setText(detail.getTitle());
        ((TextView) findViewById(R.id.price_tv)).setText("¥" + detail.getPrice());
        ((TextView) findViewById(R.id.area_tv)).setText(detail.getCity() + detail.getArea());
        ((TextView) findViewById(R.id.status_tv)).setText("1".equals(detail.getIssold()) ? "已售出"
                : "1".equals(detail.getOnsale()) ? "在售" : "已下架");
        ((TextView) findViewById(R.id.desc_tv)).setText(detail.getDescription());
        // The label names the action a tap would take, so an item already collected offers 取消收藏.
        collectTv.setText("1".equals(detail.getIscollected()) ? "取消收藏" : "收藏");
        collectTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Asks for the opposite of the current state: iscollected "1" sends "N", and any other
        // value sends "Y".
        final boolean collect = !"1".equals(detail.getIscollected());
        SecondHandCollectRequest request = new SecondHandCollectRequest();
        // The rid here comes from the loaded detail's id, not from the intent extra.
        request.setRid(detail.getId());
        request.setType(collect ? "Y" : "N");
        showProgressDialog(R.string.secondhand_loading);
        performRequest(requestHelper.collectProd(this, request, new GSonRequest.Callback<BaseResponseWrapper.EmptyEntity>() {
            @Override
            public void onResponse(BaseResponseWrapper.EmptyEntity response) {
                removeProgressDialog();
                // Local state flips only after the server succeeds, so a failed request leaves the
                // label as it was.
                detail.setIscollected(collect ? "1" : "0");
                showDetail();
                showToast(collect ? "收藏成功" : "已取消收藏", Toast.LENGTH_SHORT);
                LocalBroadcastManager.getInstance(SecondHandProdDetailActivity.this)
                        .sendBroadcast(new Intent(ACTION_UPDATA_COLLECT));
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
