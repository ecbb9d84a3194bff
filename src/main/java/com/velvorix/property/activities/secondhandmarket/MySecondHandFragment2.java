/*
 * Lists second-hand products fetched with getMyProdList in a pull-to-refresh RecyclerView, with
 * paging, row deletion and a reload on a local broadcast. Every load goes through loadProdList,
 * which sends the shared SecondHandRequest through the host XTActionBarActivity and passes the
 * reply to showProdList. The pidt in that request picks the page. Deleting a row and receiving
 * ACTION_SELLOUT_UPDATE both end in loadProdList. The views must be bound in onCreateView before
 * onViewCreated builds the adapter, listeners and request and starts the first load, and the
 * receiver stays registered from the first onResume until onDestroy.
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
import com.velvorix.property.network.GSonRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MySecondHandFragment2 extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Argument key for typeId, written by newInstance and read back in onCreate.
     */
    private static final String EXTRA_TYPE_ID = "extra_type_id";

    /**
     * Local broadcast action; once registered, any sender of it makes a live fragment reload its
     * list through SelloutReceiver.
     */
    public static final String ACTION_SELLOUT_UPDATE = "action_send_updata_sellout";

    /**
     * Argument key for typeName, which initView hands to ProdListAdapter.
     */
    private static final String EXTRA_TYPE = "extra_type";

    public static final String EXTRA_FROM = "FROM";

    /**
     * The four bound fields are package-visible because the generated binder assigns them
     * directly; they stay null until onCreateView has bound the layout.
     */
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;

    @Bind(R.id.empty_img)
    ImageView emptyView;

    @Bind(R.id.progress_img)
    ImageView progressImg;

    @Bind(R.id.swiprefresh_view)
    SwipeRefreshLayout swiprefreshView;

    private String typeId;

    /**
     * Null when the fragment got no arguments; passed unchanged to the adapter constructor.
     */
    private String typeName;

    /**
     * Holds the rows on screen; showProdList copies its items to keep earlier pages, and
     * onLoadMoreRequested reads its last item for the next pidt.
     */
    private ProdListAdapter adapter;

    /**
     * Taken from progressImg's background on each onShowLoadingView; onLoadingComplete stops it
     * only when it exists and is running.
     */
    private AnimationDrawable loadingAnimation;

    /**
     * Paging state shared by all loads: loadProdList sends it as it is, so whatever pidt was set
     * before the call decides which page comes back.
     */
    private SecondHandRequest request;

    /**
     * Rebuilt for each new view; every child click overwrites its rid, and deleteProd sends the
     * rid stored last.
     */
    private RidResponse ridResponse;

    /**
     * Created only when null, so it outlives a rebuilt view for as long as the fragment instance
     * lives.
     */
    private RequestHelper secondHandApi;

    private boolean loaded = false;

    private SecondHandCollectRequest collectRequest;

    private static int mPosition;

    public static void setPosition(int position) {
        mPosition = position;
    }

    /**
     * Non-null from the first onResume on, which keeps later resumes from registering a second
     * receiver.
     */
    private SelloutReceiver selloutReceiver;

    private String collectType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both typeId and typeName stay null.
        if (getArguments() != null) {
            typeId = getArguments().getString(EXTRA_TYPE_ID);
            typeName = getArguments().getString(EXTRA_TYPE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // One registration per fragment instance; onDestroy, not onPause, undoes it, so broadcasts
        // still arrive while the fragment is paused.
        if (selloutReceiver == null) {
            selloutReceiver = new SelloutReceiver(this);
            Log.i("BroadcastReceiver", "register Receiver");
            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getActivity());
            IntentFilter filter = new IntentFilter(ACTION_SELLOUT_UPDATE);
            lbm.registerReceiver(selloutReceiver, filter);
        }
    }

    /**
     * Static and holding only a WeakReference, so the registration kept by LocalBroadcastManager
     * does not keep the fragment reachable; after the fragment is collected, broadcasts do
     * nothing.
     */
    private static class SelloutReceiver extends BroadcastReceiver {

        private WeakReference<MySecondHandFragment2> fragmentRef;

        public SelloutReceiver(MySecondHandFragment2 fragment) {
            fragmentRef = new WeakReference<MySecondHandFragment2>(fragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            MySecondHandFragment2 fragment = fragmentRef.get();
            // A collected fragment yields null and nothing runs; the action is also checked
            // against ACTION_SELLOUT_UPDATE.
            if (fragment != null && MySecondHandFragment2.ACTION_SELLOUT_UPDATE.equals(action)) {
                fragment.loadProdList();
            }
        }
    }


    /**
     * Order matters: the views are bound by now, initView creates the adapter, and secondHandApi
     * and request must exist before loadProdList reads them.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ridResponse = new RidResponse();
        initView();
        setupListeners();
        if (secondHandApi == null) {
            secondHandApi = new RequestHelper();
        }
        // Every new view starts from a fresh request: pidt "-1", pnum "15", ptarget "first".
        // onLoadMoreRequested later replaces pidt with the last item's pidt.
        request = new SecondHandRequest();
        request.setPidt("-1");
        request.setPnum("15");
        request.setPtarget("first");
        loadProdList();
    }

    /**
     * A row tap opens SecondHandProdDetailActivity with the row id under "extra_rid"; a child-view
     * tap stores the row id first and then acts on the tapped view's id.
     */
    private void setupListeners() {
        recyclerView.addOnItemTouchListener(new com.github.library.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                SecondMineProdResponse.ListBean product = (SecondMineProdResponse.ListBean) adapter.getItem(position);
                Intent intent = new Intent(getActivity(), SecondHandProdDetailActivity.class);
                intent.putExtra("extra_rid", product.getRowid());
                startActivity(intent);
            }
        });
        recyclerView.addOnItemTouchListener(new com.github.library.listener.OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                SecondMineProdResponse.ListBean bean = (SecondMineProdResponse.ListBean) adapter.getItem(position);
                String rid = bean.getRowid();
                // Set before the switch, so it changes even for child views that have no case
                // below.
                ridResponse.setRid(rid);
                switch (view.getId()) {
                    // Only delete_tv acts: confirming calls deleteProd, which reads the rid stored
                    // above, and cancelling just closes the dialog.
                    case R.id.delete_tv:
                        new AlertDialog.Builder(getContext()).setTitle("确认删除？")
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        deleteProd();
                                    }
                                }).show();
                        break;

                }
            }
        });
        swiprefreshView.setOnRefreshListener(this);
        emptyView.setOnClickListener(this);
    }

    /**
     * Vertical list with dividers; the adapter starts from an empty list and is filled only
     * through showProdList.
     */
    private void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(getActivity());
        recyclerView.addItemDecoration(itemDecoration);

        adapter = new ProdListAdapter(new ArrayList<SecondMineProdResponse.ListBean>(), typeName);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Starts the loading image and sends this.request through secondHandApi. On success it stops
     * the refresh spinner, hides the loading image and renders the reply; on failure it stops the
     * spinner and shows the error image.
     */
    private void loadProdList() {
        onShowLoadingView();
        // The local request is the Volley request; this.request is the paging field it is built
        // from.
        Request request = secondHandApi.getMyProdList(getActivity(), this.request, new GSonRequest.Callback<SecondMineProdResponse>() {
            @Override
            public void onResponse(SecondMineProdResponse response) {
                swiprefreshView.setRefreshing(false);
                onLoadingComplete();
                showProdList(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                swiprefreshView.setRefreshing(false);
                showErrorView();
            }
        });
        ((XTActionBarActivity) getActivity()).performRequest(request);
    }

    /**
     * A null or empty list hides the RecyclerView and shows the placeholder. Otherwise the list
     * goes to adapter.setNewData. The page onLoadMoreRequested asked for (pidt past "-1") goes
     * after the rows shown, and later loads start from the first page again.
     */
    private void showProdList(SecondMineProdResponse response) {
        // Example: 15 rows are shown and load more returns 15; the loop inserts the old rows at
        // indexes 0 to 14, giving 30 rows with the earlier page first, and pidt goes back to "-1".
        if (!"-1".equals(request.getPidt()) && response.getProdlist() != null) {
            request.setPidt("-1");
            for (int i = 0; i < adapter.getItemCount(); i++) {
                response.getProdlist().add(i, adapter.getItem(i));
            }
        }
        // An empty page after load more still shows the old rows, because they were merged in
        // above; a null list skips the merge, leaves pidt as it was and falls through to the
        // placeholder.
        if (response.getProdlist() != null && response.getProdlist().size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            adapter.setNewData(response.getProdlist());
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setImageResource(R.drawable.empty_list);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends ridResponse as the last child click left it. Success clears the loading image and
     * reloads with the current pidt; failure clears it and shows the error's message in a toast.
     */
    private void deleteProd() {
        onShowLoadingView();
        Request request = secondHandApi.deleteProd(getActivity(), ridResponse, new GSonRequest.Callback() {
            @Override
            public void onResponse(Object object) {
                onLoadingComplete();
                loadProdList();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                onLoadingComplete();
                Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }


        });
        ((XTActionBarActivity) getActivity()).performRequest(request);
    }

    /**
     * Shows the error image in emptyView; because emptyView has a click listener, a tap on it
     * retries through onClick.
     */
    private void showErrorView() {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setImageResource(R.drawable.error_img);
        recyclerView.setVisibility(View.GONE);
        progressImg.setVisibility(View.GONE);
    }

    /**
     * The null check covers a call made before any onShowLoadingView; emptyView is hidden here
     * too, so any placeholder disappears until showProdList sets it again.
     */
    private void onLoadingComplete() {
        emptyView.setVisibility(View.GONE);
        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
        progressImg.setVisibility(View.GONE);
    }

    /**
     * progressImg's background must be an AnimationDrawable, or the cast throws; starting only
     * when it is not running avoids restarting an animation already playing.
     */
    private void onShowLoadingView() {
        progressImg.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingAnimation = (AnimationDrawable) progressImg.getBackground();
        if (!loadingAnimation.isRunning()) {
            loadingAnimation.start();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_my_prod_list, container, false);
        // Runs the generated binder, which fills the four bound fields before onViewCreated uses
        // them.
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Both strings go into the arguments Bundle, so onCreate can read them, also after the
     * framework recreates the fragment.
     */
    public static MySecondHandFragment2 newInstance(String typeId, String typeName) {
        MySecondHandFragment2 fragment = new MySecondHandFragment2();
        Bundle args = new Bundle();
        args.putString(EXTRA_TYPE_ID, typeId);
        args.putString(EXTRA_TYPE, typeName);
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
        // The check is null only when the fragment was never resumed, so then nothing is
        // unregistered.
        if (selloutReceiver != null) {
            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getActivity());
            lbm.unregisterReceiver(selloutReceiver);
        }
    }

    @Override
    public void onRefresh() {
        // Reloads from the first page, then calls adapter.setEnableLoadMore(true).
        request.setPidt("-1");
        loadProdList();
        adapter.setEnableLoadMore(true);
    }


    /**
     * Expects at least one row, because the index read is getItemCount() minus one: 15 rows give
     * index 14, and an empty adapter gives -1.
     */
    @Override
    public void onLoadMoreRequested() {
        // Copies the pidt of the adapter's last item into the request and loads the page after it.
        SecondMineProdResponse.ListBean lastProduct = adapter.getItem(adapter.getItemCount() - 1);
        String pidt = lastProduct.getPidt();
        request.setPidt(pidt);
        loadProdList();
    }

    /**
     * A tap on the empty or error image reloads with whatever pidt the request holds.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.empty_img:
                loadProdList();
                break;
            default:
                break;

        }
    }
}
