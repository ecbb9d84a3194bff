/*
 * Shows second-hand products in a list, with a request whose city and area are set to null and no
 * location lookup. onViewCreated sets up the list and listeners, builds the request and loads at
 * once. Each response selects one of three states: a filled list with a show-more link, an empty
 * image, or an error image with a toast. A local ACTION_SEND_UPDATA broadcast reloads with the
 * same request, through a receiver registered on first resume and unregistered on destroy. Taps
 * open the product detail screen by id, and show-more opens search.
 */
package com.velvorix.property.activities.secondhandmarket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class NewFragment extends BaseFragment {
    /**
     * Keeps only a weak reference, so the registered receiver alone does not keep a destroyed
     * fragment reachable.
     */
    private static class RefreshReceiver extends BroadcastReceiver {
        private WeakReference<NewFragment> fragmentRef;

        public RefreshReceiver(NewFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i("BroadcastReceiver", action);
            if (ACTION_SEND_UPDATA.equals(action)) {
                NewFragment fragment = fragmentRef.get();
                // No request check is needed: the receiver is registered in onResume, which
                // follows onViewCreated, where request is already built.
                if (fragment != null) {
                    fragment.loadProducts();
                }
            }
        }
    }

    /**
     * Same value as NearFragment's constant, so a single broadcast refreshes both lists when both
     * receivers are registered.
     */
    public static final String ACTION_SEND_UPDATA = "action_send_updata";

    private RefreshReceiver receiver;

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
     * Static, so each onCreate that has arguments overwrites it for every NewFragment instance.
     */
    public static String typeId;

    private SecondHandHomeRequest request;

    private RequestHelper requester;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, as when the fragment is created without newInstance, typeId keeps its
        // previous value.
        if (getArguments() != null) {
            typeId = getArguments().getString(EXTRA_TYPE_ID);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers at most once, however often the fragment resumes; the receiver is released
        // only in onDestroy.
        if (receiver == null) {
            receiver = new RefreshReceiver(this);
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter(ACTION_SEND_UPDATA));
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        setListeners();
        /*
         *执行网络请求
         */
        if (requester == null) {
            requester = new RequestHelper();
        }
        // Built synchronously before the first load, so this fragment needs no delay before
        // loading.
        request = new SecondHandHomeRequest();
        // City and area are explicitly null here; nothing in this class ever sets them.
        request.setCity(null);
        request.setArea(null);

        loadProducts();
    }

    private void loadProducts() {
        // Each call builds a new Volley request from the same request object, so reloads repeat
        // the first query.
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
                        imageView.setVisibility(View.VISIBLE);
                        showMoreTv.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        imageView.setImageResource(R.drawable.error_img);
                        Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    public void showProducts(SecondProdHomeResponse response) {
                        // A null or empty list shows the empty image; otherwise setNewData
                        // replaces the adapter's current items with this list.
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

        // Nothing is sent while the fragment is detached; the host activity must be an
        // XTBaseActivity for the cast.
        if (getActivity() != null) {
            ((XTBaseActivity) getActivity()).performRequest(volleyRequest);
        }
    }

    private void setListeners() {
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(com.github.library.BaseQuickAdapter adapter, View view, int position) {
                // The adapter must hold only ListBean items for this cast; the item's id is passed
                // as extra_rid.
                SecondProdHomeResponse.ListBean item = (SecondProdHomeResponse.ListBean) adapter.getItem(position);
                Intent intent = new Intent(getActivity(), SecondHandProdDetailActivity.class);
                intent.putExtra("extra_rid", item.getId());
                startActivity(intent);
            }
        });
        showMoreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens search with no area extra, unlike NearFragment, which passes "-1".
                startActivity(new Intent(getActivity(), SecondHandSearchActivity.class));
            }
        });
    }

    private void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        // An empty starting list means the adapter exists before setNewData is first called.
        adapter = new SecondProdListAdapter(new ArrayList<SecondProdHomeResponse.ListBean>());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_s_h_prod_list, container, false);
        // Binding here fills the fields that initView and setListeners use in onViewCreated.
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * The arguments bundle carries typeId through fragment re-creation to onCreate.
     */
    public static NewFragment newInstance(String typeId) {
        NewFragment f = new NewFragment();
        Bundle b = new Bundle();
        b.putString(EXTRA_TYPE_ID, typeId);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment that was destroyed without ever resuming.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        }
    }
}
