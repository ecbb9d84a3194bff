/*
 * Shows second-hand products near the user in a list, choosing a filled, empty or error state from
 * each response. onViewCreated sets up the list and listeners and starts a location lookup. A
 * background thread then waits two seconds and builds the request from whatever city and district
 * the lookup has stored, falling back to fixed defaults, and loads once. Later reloads come from a
 * local ACTION_SEND_UPDATA broadcast, whose receiver is registered on first resume and
 * unregistered on destroy. Product taps open the detail screen by id; the show-more text opens
 * search with an area id of "-1".
 */
package com.velvorix.property.activities.secondhandmarket;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.github.library.listener.OnItemClickListener;
import com.velvorix.property.R;
import com.velvorix.property.activities.homepage.DividerItemDecoration;
import com.velvorix.property.adapters.SecondProdListAdapter;
import com.velvorix.property.base.BaseFragment;
import com.velvorix.property.base.XTBaseActivity;
import com.velvorix.property.entities.SecondProdHomeResponse;
import com.velvorix.property.entities.request.SecondHandHomeRequest;
import com.velvorix.property.requests.secondhand.RequestHelper;
import com.velvorix.property.network.GSonRequest;
import com.velvorix.property.utils.GpsUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class NearFragment extends BaseFragment {
    /**
     * Holds the fragment only weakly, so the registered receiver does not by itself keep a
     * destroyed fragment reachable; a cleared reference turns the broadcast into a no-op.
     */
    private static class RefreshReceiver extends BroadcastReceiver {
        private WeakReference<NearFragment> fragmentRef;

        public RefreshReceiver(NearFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i("BroadcastReceiver", action);
            // The filter registered in onResume admits only this action, so this check passes for
            // every delivered broadcast.
            if (ACTION_SEND_UPDATA.equals(action)) {
                NearFragment fragment = fragmentRef.get();
                // Until the delayed request is built there is nothing to reload; its own load follows.
                if (fragment != null && fragment.request != null) {
                    fragment.loadProducts();
                }
            }
        }
    }

    /**
     * Same value as NewFragment's constant, so one broadcast reloads both fragments when both
     * receivers are registered.
     */
    public static final String ACTION_SEND_UPDATA = "action_send_updata";

    private RefreshReceiver receiver;

    /**
     * Argument key written by newInstance and read back in onCreate.
     */
    private static final String EXTRA_TYPE_ID = "extra_type_id";
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.empty_img)
    ImageView imageView;
    @Bind(R.id.progress_img)
    ImageView progressImg;
    @Bind(R.id.show_more_tv)
    TextView showMoreTv;
    private SecondProdListAdapter adapter;
    private boolean loading = false;

    /**
     * Static, so every onCreate that has arguments overwrites it for all NearFragment instances.
     */
    public static String typeId;

    /**
     * Null until the delayed thread in onViewCreated builds it; the receiver checks this before
     * reloading.
     */
    private SecondHandHomeRequest request;

    private RequestHelper requester;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment created without newInstance has no arguments and leaves typeId as it was.
        if (getArguments() != null) {
            typeId = getArguments().getString(EXTRA_TYPE_ID);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check stops repeated resumes from registering a second receiver; the single
        // receiver stays registered until onDestroy.
        if (receiver == null) {
            receiver = new RefreshReceiver(this);
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter(ACTION_SEND_UPDATA));
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        // Starts the asynchronous lookup that fills locationCity and locationDistrict, which the
        // delayed request reads.
        locateUser();
        setListeners();
        /*
         *执行网络请求
         */
        if (requester == null) {
            // Created on the first view creation and reused when the view is recreated.
            requester = new RequestHelper();
        }
        // 等待定位结果后再请求，未定位到时使用默认城市和区县
        new Thread() {
            @Override
            public void run() {
                super.run();
                // An interrupt only ends the wait early and is printed, so the request below is
                // still built and sent.
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Assigned before loadProducts, so from this point on the receiver's null check
                // lets reloads through.
                request = new SecondHandHomeRequest();
                // TextUtils.isEmpty treats null and "" alike, so a callback that never fired and
                // one that returned no city both use the default.
                request.setCity(TextUtils.isEmpty(locationCity) ? "南京市" : locationCity);
                request.setArea(TextUtils.isEmpty(locationDistrict) ? "浦口区" : locationDistrict);
                // Called from this worker thread, not the main thread.
                loadProducts();
            }
        }.start();
    }

    /**
     * Written by the location callback and read by the delayed request thread; null until a
     * location arrives.
     */
    private String locationCity;

    private String locationDistrict;

    private void locateUser() {
        // With GPS off no lookup starts, so the request always uses the default city and district;
        // the dialog only offers to open the system location settings.
        if (GpsUtils.isGpsEnabled(getContext())) {
            final LocationClient locationClient = new LocationClient(getActivity());
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
            option.setCoorType("bd09ll");
            // A 1000 ms scan span asks for repeated updates, but the listener stops the client on
            // its first result.
            int span = 1000;
            option.setScanSpan(span);
            // Asks for address details, from which the callback reads city and district.
            option.setIsNeedAddress(true);
            option.setOpenGps(true);
            option.setLocationNotify(true);
            option.setIgnoreKillProcess(false);
            option.SetIgnoreCacheException(false);
            locationClient.setLocOption(option);
            locationClient.registerLocationListener(new BDLocationListener() {

                @Override
                public void onReceiveLocation(BDLocation location) {
                    locationCity = location.getCity();
                    locationDistrict = location.getDistrict();
                    // Stopping here ends the repeated updates once one location has been stored.
                    locationClient.stop();
                }
            });
            locationClient.start();
        } else {
            new AlertDialog.Builder(getContext()).setTitle("系统检测到未开启GPS定位服务，导致部分功能无法使用，是否去开启？")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            }).show();
        }
    }

    private void loadProducts() {
        // Builds a fresh Volley request from the current request fields on each call, so a
        // broadcast reload reuses the city and area chosen for the first load.
        Request volleyRequest = requester.getSecondProdHome(
                getActivity(),
                request,
                new GSonRequest.Callback<SecondProdHomeResponse>() {
                    @Override
                    public void onResponse(SecondProdHomeResponse response) {
                        showProducts(response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the error image replaces both the list and the show-more
                        // link, and the error's message is toasted.
                        imageView.setVisibility(View.VISIBLE);
                        showMoreTv.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        imageView.setImageResource(R.drawable.error_img);
                        Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    public void showProducts(SecondProdHomeResponse response) {
                        // A null or empty list counts as no results and shows the empty image;
                        // otherwise setNewData replaces the adapter's items with this response's
                        // list.
                        if (response.getList() != null && response.getList().size() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            showMoreTv.setVisibility(View.VISIBLE);
                            imageView.setVisibility(View.GONE);
                            adapter.setNewData(response.getList());
                        } else {
                            imageView.setImageResource(R.drawable.empty_list);
                            imageView.setVisibility(View.VISIBLE);
                            showMoreTv.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                });

        // The request is sent only while the fragment is attached; the host must be an
        // XTBaseActivity for this cast to succeed.
        if (getActivity() != null) {
            ((XTBaseActivity) getActivity()).performRequest(volleyRequest);
        }
    }

    private void setListeners() {
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(com.github.library.BaseQuickAdapter adapter, View view, int position) {
                // The cast requires the adapter to hold only ListBean items; the item's id goes to
                // the detail screen as extra_rid.
                SecondProdHomeResponse.ListBean item = (SecondProdHomeResponse.ListBean) adapter.getItem(position);
                Intent intent = new Intent(getActivity(), SecondHandProdDetailActivity.class);
                intent.putExtra("extra_rid", item.getId());
                startActivity(intent);
            }
        });
        showMoreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SecondHandSearchActivity.class);
                // Passes "-1" as the area id; NewFragment opens the same search screen without
                // this extra.
                intent.putExtra("extra_area_id", "-1");
                getActivity().startActivity(intent);
            }
        });
    }

    private void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip
        // resizing itself on updates.
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        // Starts empty so the adapter already exists when the first response calls setNewData.
        adapter = new SecondProdListAdapter(new ArrayList<SecondProdHomeResponse.ListBean>());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_s_h_prod_list, container, false);
        // Fills the view fields that initView and setListeners use in onViewCreated, which runs
        // after this returns.
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Passing typeId through the arguments bundle lets it survive fragment re-creation, when
     * onCreate reads it again.
     */
    public static NearFragment newInstance(String typeId) {
        NearFragment f = new NearFragment();
        Bundle b = new Bundle();
        b.putString(EXTRA_TYPE_ID, typeId);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views; the next onCreateView binds them again.
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before it ever resumed, when no receiver was
        // registered.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        }
    }
}
