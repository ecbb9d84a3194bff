/*
 * Binds each of the user's products to item_my_prod with its title, a price prefixed by ¥ and a
 * status label. The type given at construction decides which action views are visible. All five
 * action views are registered for child clicks, so the owner of the adapter handles them.
 */
package com.velvorix.property.adapters;

import com.github.library.BaseQuickAdapter;
import com.velvorix.property.R;
import com.velvorix.property.activities.secondhandmarket.MySecondHandFragment;
import com.velvorix.property.entities.SecondMineProdResponse;

import java.util.List;

/**
 * Rows of the user's products; the type (MySecondHandFragment.STATUS_VALUES) picks the row's buttons:
 * "0" posted (edit, sell out, shelf on/off), "1" sold (delete), "2" collected (cancel collect).
 */
public class ProdListAdapter extends BaseQuickAdapter<SecondMineProdResponse.ListBean> {
    private final String type;

    public ProdListAdapter(List<SecondMineProdResponse.ListBean> data, String type) {
        super(R.layout.item_my_prod, data);
        this.type = type;
    }

    @Override
    protected void convert(ViewHolder holder, SecondMineProdResponse.ListBean item) {
        boolean sold = "1".equals(item.getIssold());
        boolean onSale = "1".equals(item.getOnsale());
        // type is compared with STATUS_VALUES at index 0 here, and at indexes 1 and 2 below for
        // delete and cancel-collect.
        boolean posted = MySecondHandFragment.STATUS_VALUES[0].equals(type);
        holder.setText(R.id.title_tv, item.getTitle())
                .setText(R.id.price_tv, "¥" + item.getPrice())
                .setText(R.id.status_tv, sold ? "已售出" : onSale ? "在售" : "已下架")
                .setText(R.id.carry_tv, onSale ? "下架" : "上架")
                .setVisible(R.id.edit_tv, posted)
                .setVisible(R.id.sell_out_tv, posted && !sold)
                .setVisible(R.id.carry_tv, posted && !sold)
                .setVisible(R.id.delete_tv, MySecondHandFragment.STATUS_VALUES[1].equals(type))
                .setVisible(R.id.cancel_collect_tv, MySecondHandFragment.STATUS_VALUES[2].equals(type))
                .addOnClickListener(R.id.edit_tv)
                .addOnClickListener(R.id.sell_out_tv)
                .addOnClickListener(R.id.carry_tv)
                .addOnClickListener(R.id.delete_tv)
                .addOnClickListener(R.id.cancel_collect_tv);
    }
}
