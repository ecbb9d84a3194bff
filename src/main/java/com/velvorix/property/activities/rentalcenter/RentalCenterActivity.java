/*
 * Lists the rentals returned by HomeApi as plain-text rows in a ListView. onReload runs at
 * creation and is also this screen's ListPageCallback reload. It shows the loading view, requests
 * the list and rebuilds the adapter. If no rows result it shows the empty view, and on a failed
 * request it shows the error view.
 */
package com.velvorix.property.activities.rentalcenter;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.velvorix.property.R;
import com.velvorix.property.api.home.HomeApi;
import com.velvorix.property.base.ListPageCallback;
import com.velvorix.property.base.XTActionBarActivity;
import com.velvorix.property.entities.RentalListEntity;
import com.velvorix.property.network.GSonRequest;

/**
 * 租房中心: the rental listings of the current community.
 */
public class RentalCenterActivity extends XTActionBarActivity implements ListPageCallback {
    private static final String TAG = RentalCenterActivity.class.getSimpleName();

    private ArrayAdapter<String> adapter;

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_rental_center);
        String title = getIntent().getStringExtra("title");
        // A "title" extra overrides the default rental_title text.
        getXTActionBar().setTitleText(title != null ? title : getString(R.string.rental_title));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.list_view)).setAdapter(adapter);
        onReload();
    }

    @Override
    public void onReload() {
        onShowLoadingView();
        performRequest(new HomeApi().getRentalList(this, new GSonRequest.Callback<RentalListEntity>() {
            @Override
            public void onResponse(RentalListEntity response) {
                onLoadingComplete();
                // Cleared before filling, so a reload replaces the rows rather than appending to
                // them.
                adapter.clear();
                for (RentalListEntity.RentalEntity rental : response.getRentals()) {
                    // Each row is the title, then on the next line the area and rent separated by
                    // two spaces. Title "A", area "80" and rent "3000" give "A\n80  3000".
                    adapter.add(rental.getTitle() + "\n" + rental.getArea() + "  " + rental.getRent());
                }
                // The empty view is shown only once loading has completed and not a single rental
                // was added.
                if (adapter.isEmpty()) {
                    onShowEmptyView(RentalCenterActivity.this);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                onShowErrorView(error, RentalCenterActivity.this);
            }
        }));
    }
}
