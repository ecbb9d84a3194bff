/*
 * Shows the current user's own second-hand listings in a paged, pull-to-refresh list, and lets
 * them edit a listing, mark it sold or flip its shelf status. loadData sends the one shared
 * SecondHandRequest through RequestHelper and the host XTActionBarActivity. showProducts then
 * either replaces the list or merges a further page in, depending on the request's pidt cursor,
 * which onLoadMoreRequested advances and onRefresh resets. onShowLoadingView and onLoadingComplete
 * bracket every request to run the progress animation. Selling out and shelf changes reload the
 * list afterwards, as does a local broadcast of ACTION_UPDATA_PUBLISH. Views are bound in
 * onCreateView, and the request and helper are built in onViewCreated, so loadData can only run
 * after both.
 */
package com.velvorix.property.activities.secondhandmarket;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.github.library.BaseQuickAdapter;
import com.velvorix.property.R;
import com.velvorix.property.activities.homepage.DividerItemDecoration;
import com.velvorix.property.adapters.ProdListAdapter;
import com.velvorix.property.base.BaseFragment;
import com.velvorix.property.base.XTActionBarActivity;
import com.velvorix.property.entities.RidResponse;
import com.velvorix.property.entities.SecondMineProdResponse;
import com.velvorix.property.entities.request.SecondHandCollectRequest;
import com.velvorix.property.entities.request.SecondHandRequest;
import com.velvorix.property.requests.secondhand.RequestHelper;
import com.velvorix.property.network.BaseResponseWrapper;
import com.velvorix.property.network.GSonRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 二手物品
 *
 * 我的帖子
 *
 */
public class MySecondHandFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener ,View.OnClickListener,BaseQuickAdapter.RequestLoadMoreListener{

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String EXTRA_TYPE_ID = "extra_type_id";
    private static final String EXTRA_TYPE = "extra_type";
    /**
     * Passed as "extra_from" when opening PostSecondhandActivity to edit an existing listing.
     */
    public static final String FROM_VALUE  = "FROM";
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.empty_img)
    ImageView emptyView;
    @Bind(R.id.progress_img)
    ImageView progressImg;
    @Bind(R.id.swiprefresh_view)
    SwipeRefreshLayout swiprefreshView;
    /**
     * Any local broadcast with this action makes PublishReceiver reload the list.
     */
    public static final String ACTION_UPDATA_PUBLISH = "action_send_updata_publish";
    private String typeId;
    private String extraType;
    private ProdListAdapter adapter;
    private SecondHandRequest request;
    private String collectType;
    private SecondHandCollectRequest collectRequest;
    /**
     * Holds the rid of the most recently child-clicked item; sellOut sends this object, so a
     * confirmed dialog acts on the rid stored when its button was tapped.
     */
    private RidResponse ridRequest;
    public static String[] STATUS_VALUES = new String[]{"0", "1", "2"};
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, typeId and extraType stay null, and the null extraType is then handed
        // to the adapter in initView.
        if (getArguments()!=null)
        {
            typeId = getArguments().getString(EXTRA_TYPE_ID);
            extraType = getArguments().getString(EXTRA_TYPE);
        }
    }
    /**
     * Writes a static field, so the value is shared by every instance of this fragment.
     */
    public static void setPosition(int mPosition) {
        MySecondHandFragment.mPosition = mPosition;
    }

    private static int mPosition;
    private RequestHelper requestHelper;
    private PublishReceiver publishReceiver;
    private boolean hasLoaded = false;

    @Override
    public void onResume() {
        super.onResume();
        // The null check keeps repeated resumes from registering a second receiver; the one
        // receiver stays registered until onDestroy, so broadcasts arriving while paused still
        // trigger a reload.
        if (publishReceiver == null) {
            publishReceiver = new PublishReceiver(this);
            Log.i("BroadcastReceiver", "register Receiver");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(publishReceiver,
                    new IntentFilter(ACTION_UPDATA_PUBLISH));
        }
    }

    /**
     * Being static and holding only a weak reference, the receiver does not keep the fragment
     * alive; once the fragment is collected, onReceive does nothing.
     */
    private static class PublishReceiver extends BroadcastReceiver {
        private WeakReference<MySecondHandFragment> fragmentRef;

        public PublishReceiver(MySecondHandFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i("BroadcastReceiver接收", action);
            MySecondHandFragment fragment = fragmentRef.get();
            // The filter already limits the action, but the check also guards against the fragment
            // having been collected.
            if (fragment != null && ACTION_UPDATA_PUBLISH.equals(action)) {
                fragment.loadData();
            }
        }
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ridRequest = new RidResponse();
        initView();
        initListeners();
        // An existing helper is kept when the view is recreated, while the request below is
        // rebuilt each time.
        if (requestHelper == null) {
            requestHelper = new RequestHelper();
        }
        // Starting query: pidt "-1", 15 rows, target "first". onLoadMoreRequested() later replaces
        // pidt with the last loaded item's pidt.
        request = new SecondHandRequest();
        request.setPidt("-1");
        request.setPnum("15");
        request.setPtarget("first");
        loadData();
    }

    private void initListeners() {
        // A plain row tap opens the detail screen for that row's rowid under "extra_rid".
        recyclerView.addOnItemTouchListener(new com.github.library.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                SecondMineProdResponse.ListBean productEntity = (SecondMineProdResponse.ListBean)
                        (adapter.getItem(position));
                String id = productEntity.getRowid();
                Intent intent = new Intent(getActivity(), SecondHandProdDetailActivity.class);
                intent.putExtra("extra_rid", id);
                startActivity(intent);
            }
        });
        recyclerView.addOnItemTouchListener(new com.github.library.listener.OnItemChildClickListener() {

            /**
             * for button click
             * @param adapter
             * @param view
             * @param position
             */
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                SecondMineProdResponse.ListBean productEntity = (SecondMineProdResponse.ListBean)
                        (adapter.getItem(position));
                String rid = productEntity.getRowid();
                String iscollected = productEntity.getIscollected();
                String onsale = productEntity.getOnsale();
                // The rid is stored before the switch, because the sell-out dialog's confirm
                // handler reads it later through ridRequest instead of the local variable.
                ridRequest.setRid(rid);
                switch (view.getId()) {
                    case R.id.edit_tv://编辑按钮
                        Intent intent = new Intent(getActivity(), PostSecondhandActivity.class);
                        intent.putExtra("extra_from", FROM_VALUE);
                        intent.putExtra("extra_rid", rid);
                        startActivity(intent);
                        break;
                    case R.id.sell_out_tv:
                        // Only the positive button calls sellOut; cancelling just closes the
                        // dialog and sends nothing.
                        AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                                .setTitle("确认售出？")
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        sellOut();
                                    }
                                }).show();
                        break;
                    case R.id.carry_tv:
                        // The current onsale value goes along so changeShelfStatus can request the
                        // opposite state.
                        changeShelfStatus(rid, onsale);
                        break;

                }
            }
        });
        swiprefreshView.setOnRefreshListener(this);
        // The empty or error image doubles as a retry button through onClick.
        emptyView.setOnClickListener(this);
    }

    private void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        // The adapter starts empty; rows arrive only through setNewData in showProducts.
        adapter  = new ProdListAdapter(new ArrayList<SecondMineProdResponse.ListBean>(),extraType);
        recyclerView.setAdapter(adapter);
    }
    /**
     * Starts the loading animation, then fetches whatever page this.request currently describes.
     * On failure it stops the refresh spinner and shows the error image. On success it also hides
     * the loader and passes the response to showProducts. The host activity must be an
     * XTActionBarActivity, or the cast at the end throws.
     */
    private void loadData() {
        onShowLoadingView();
        // This local Request is the network call, which shadows the field; the query itself is
        // this.request.
        Request request = requestHelper.getMyProdList(getActivity(),
                this.request,
                new GSonRequest.Callback<SecondMineProdResponse>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        swiprefreshView.setRefreshing(false);
                        showErrorView();
                    }

                    @Override
                    public void onResponse(SecondMineProdResponse response) {
                        swiprefreshView.setRefreshing(false);
                        onLoadingComplete();
                        showProducts(response);
                    }
                });
        ((XTActionBarActivity) getActivity()).performRequest(request);
    }
    /**
     * 有数据时显示列表，否则显示空视图
     */
    private void showProducts(SecondMineProdResponse data) {
        // The page onLoadMoreRequested() asked for (pidt past "-1") goes after the rows shown; later
        // loads start from the first page again.
        if (!"-1".equals(request.getPidt()) && data.getProdlist() != null) {
            // Example: with 15 rows shown and a next page of 15, each old row i is inserted at
            // index i, so rows 0–14 stay in their order ahead of the new 15. That leaves 30 rows
            // for setNewData.
            request.setPidt("-1");
            for (int i = 0; i < adapter.getItemCount(); i++) {
                data.getProdlist().add(i, adapter.getItem(i));
            }
        }
        // After a merge, an empty next page still carries the earlier rows, so this branch only
        // empties the screen when there is nothing at all to show.
        if (data.getProdlist() == null || data.getProdlist().size() <= 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setImageResource(R.drawable.empty_list);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        // Replaces the adapter's whole contents, which is why the earlier rows had to be merged
        // into the response first.
        adapter.setNewData(data.getProdlist());
    }
    /**
     * 售罄
     */
    private void sellOut() {
        // On success the list reloads, and "action_send_updata_sellout" is broadcast locally for
        // any other receivers. On failure only the error message is shown.
        onShowLoadingView();
        Request request = requestHelper.requestSellOut(this.getActivity(),
                ridRequest,
                new GSonRequest.Callback<Object>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onLoadingComplete();
                        Toast.makeText(getContext(),error.getMessage(),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Object response) {
                        onLoadingComplete();
                        loadData();
                        Intent intent = new Intent("action_send_updata_sellout");
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

                    }
                }
        );
        ((XTActionBarActivity) getActivity()).performRequest(request);
    }
    /**
     * 上下架
     */
    private void changeShelfStatus(String rid,final String onsale) {
        onShowLoadingView();
        // One request object is reused across calls, with rid and type overwritten each time.
        if (collectRequest==null)
        {
            collectRequest = new SecondHandCollectRequest();
        }
        collectRequest.setRid(rid);
        // Flips the state. onsale "1" sends type "0", and any other value, including null, sends
        // type "1".
        if ("1".equals(onsale)){
            collectType = "0";
        }else {
            collectType = "1";
        }
        collectRequest.setType(collectType);
        Request request = requestHelper.requestShelfChange(this.getActivity(),
                collectRequest,
                new GSonRequest.Callback<BaseResponseWrapper.EmptyEntity>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onLoadingComplete();
                        Toast.makeText(getContext(),error.getMessage(),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(BaseResponseWrapper.EmptyEntity response) {
                        onLoadingComplete();
                        // The message depends on the onsale captured before the call, so "1" here
                        // means the item has just been taken down.
                        if ("1".equals(onsale)){
                            Toast.makeText(getContext(),"下架成功",Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(getContext(),"上架成功",Toast.LENGTH_SHORT).show();
                        }

                        loadData();
                    }
                }
        );
        ((XTActionBarActivity) getActivity()).performRequest(request);
    }

    /**
     * Reuses emptyView with the error drawable. Because it is clickable, a tap retries loadData.
     */
    private void showErrorView() {
        //显示断网页面
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setImageResource(R.drawable.error_img);
        recyclerView.setVisibility(View.GONE);
        progressImg.setVisibility(View.GONE);

    }

    /**
     * loadingAnimation is still null if onShowLoadingView has never run, hence the check.
     */
    private void onLoadingComplete() {
        emptyView.setVisibility(View.GONE);
        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
        progressImg.setVisibility(View.GONE);
    }

    private void onShowLoadingView() {
        progressImg.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        // Assumes progressImg's background is an AnimationDrawable. The field is kept so that
        // onLoadingComplete can stop the same animation.
        loadingAnimation = (AnimationDrawable) progressImg.getBackground();
        if (!loadingAnimation.isRunning()) {
            loadingAnimation.start();
        }
    }

    private AnimationDrawable loadingAnimation;

    /**
     * The system recreates fragments through this no-argument constructor, so settings must travel
     * in the Bundle built by newInstance.
     */
    public MySecondHandFragment() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_my_prod_list, container,
                false);
        // Fills the @Bind fields before onViewCreated, which uses them.
        ButterKnife.bind(this, root);
        return root;

    }
    /**
     * The values are stored as arguments rather than fields so that they are restored by onCreate
     * after recreation.
     */
    public static MySecondHandFragment newInstance(String typeId, String type) {
        MySecondHandFragment fragment = new MySecondHandFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_TYPE_ID, typeId);
        args.putString(EXTRA_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onResume.
        if (publishReceiver != null) {
            Log.i("BroadcastReceiver", "unregister mReceiver");
            LocalBroadcastManager.getInstance(getActivity())
                    .unregisterReceiver(publishReceiver);
        }
    }

    @Override
    public void onRefresh() {
        // Starts again from the first page, whatever pidt onLoadMoreRequested() last stored.
        request.setPidt("-1");
        loadData();
        // Load-more is re-enabled after a refresh, since paging starts over from the first page.
        adapter.setEnableLoadMore(true);
    }

    @Override
    public void onLoadMoreRequested() {
        // Takes pidt from the last adapter item as the cursor for the next page and loads it. This
        // requires at least one item in the adapter.
        SecondMineProdResponse.ListBean detailBean = adapter.getItem(adapter.getItemCount() - 1);
        String pidt = detailBean.getPidt();
        request.setPidt(pidt);
        // showProducts sees the advanced pidt and merges the returned page after the current rows.
        loadData();
    }

    @Override
    public void onClick(View v) {
        // Only emptyView is given this listener, so a tap on the empty or error image is the one
        // click handled here.
        switch (v.getId()){
            case R.id.empty_img:
                loadData();
                break;
        }
    }
}
