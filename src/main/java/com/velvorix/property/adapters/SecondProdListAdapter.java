/*
 * Binds each second-hand product to one item_second_prod row. The quick-adapter base class calls
 * convert once per row with that row's item.
 */
package com.velvorix.property.adapters;

import com.github.library.BaseQuickAdapter;
import com.velvorix.property.R;
import com.velvorix.property.entities.SecondProdHomeResponse;

import java.util.List;

/**
 * Rows of the market's products: title, price, and where it is.
 */
public class SecondProdListAdapter extends BaseQuickAdapter<SecondProdHomeResponse.ListBean> {

    public SecondProdListAdapter(List<SecondProdHomeResponse.ListBean> data) {
        super(R.layout.item_second_prod, data);
    }

    @Override
    protected void convert(ViewHolder holder, SecondProdHomeResponse.ListBean item) {
        // The price gets a yuan sign in front. City and area are joined with no separator, so city
        // "A" and area "B" show as "AB".
        holder.setText(R.id.title_tv, item.getTitle())
                .setText(R.id.price_tv, "¥" + item.getPrice())
                .setText(R.id.area_tv, item.getCity() + item.getArea());
    }
}
