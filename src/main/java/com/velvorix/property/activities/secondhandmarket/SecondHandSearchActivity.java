/*
 * Shows second-hand products from RequestHelper.searchProd in a RecyclerView with row dividers,
 * filtered by the area id from the intent. One request object holds that area id and is reused by
 * every onReload. Tapping a row opens SecondHandProdDetailActivity with the row's id as extra_rid.
 */
package com.velvorix.property.activities.secondhandmarket;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.VolleyError;
import com.velvorix.property.R;
import com.velvorix.property.activities.homepage.DividerItemDecoration;
import com.velvorix.property.adapters.SecondProdListAdapter;
import com.velvorix.property.base.ListPageCallback;
import com.velvorix.property.base.XTActionBarActivity;
import com.velvorix.property.entities.SecondProdHomeResponse;
import com.velvorix.property.entities.request.SecondHandSearchRequest;
import com.velvorix.property.network.GSonRequest;
import com.velvorix.property.requests.secondhand.RequestHelper;

import java.util.ArrayList;

/**
 * 更多商品: every product on sale in the area "extra_area_id" (none or "-1": every area); a row
 * opens its detail.
 */
public class SecondHandSearchActivity extends XTActionBarActivity implements ListPageCallback {
    public static final String TAG = SecondHandSearchActivity.class.getSimpleName();
    private final RequestHelper requestHelper = new RequestHelper();
    /**
     * Built once and reused, so the area id set in onCreate applies to every reload.
     */
    private final SecondHandSearchRequest request = new SecondHandSearchRequest();
    /**
     * Starts with an empty list, so the RecyclerView can be bound before any data arrives.
     */
    private final SecondProdListAdapter adapter = new SecondProdListAdapter(new ArrayList<SecondProdHomeResponse.ListBean>());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_s_h_prod_list);
        getXTActionBar().setTitleText(R.string.activity_title_secondhand_search);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this));
        recyclerView.setAdapter(adapter);
        // This item-touch listener receives the adapter and the position of the tapped row, so no
        // per-view click listener is needed.
        recyclerView.addOnItemTouchListener(new com.github.library.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(com.github.library.BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(SecondHandSearchActivity.this, SecondHandProdDetailActivity.class);
                // The item is cast to ListBean, the element type of the list handed to this
                // adapter.
                intent.putExtra("extra_rid", ((SecondProdHomeResponse.ListBean) adapter.getItem(position)).getId());
                startActivity(intent);
            }
        });
        // Set before the first onReload, so the first request already carries the area.
        request.setAreaid(getIntent().getStringExtra("extra_area_id"));
        onReload();
    }

    @Override
    public void onReload() {
        onShowLoadingView();
        performRequest(requestHelper.searchProd(this, request, new GSonRequest.Callback<SecondProdHomeResponse>() {
            @Override
            public void onResponse(SecondProdHomeResponse response) {
                onLoadingComplete();
                // A null or empty list shows the empty view and leaves the adapter's earlier rows
                // untouched.
                if (response.getList() == null || response.getList().isEmpty()) {
                    onShowEmptyView(SecondHandSearchActivity.this);
                } else {
                    // setNewData replaces the adapter's rows rather than adding to them.
                    adapter.setNewData(response.getList());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                onShowErrorView(error, SecondHandSearchActivity.this);
            }
        }));
    }

    @Override
    public String setTag() {
        return TAG;
    }
}
