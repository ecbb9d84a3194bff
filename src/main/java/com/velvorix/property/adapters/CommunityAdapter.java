/*
 * Turns grouped community data into SectionedGridAdapter sections. setData clears the sections,
 * adds one per group titled with its city name and holding its communities, and refreshes the
 * view. nameOf gives each cell its label, and onChildClick passes taps to the listener if one is
 * set.
 */
package com.velvorix.property.adapters;

import android.content.Context;
import android.view.View;

import com.velvorix.property.entities.CommunityGroupEntity;
import com.velvorix.property.entities.CommunityResponseEntity;

import java.util.List;

/**
 * 小区列表: the communities in a grid, one header (the city name) per group.
 */
public class CommunityAdapter extends SectionedGridAdapter<CommunityResponseEntity.CommunityEntity> {

    public interface CommunityClickListener {
        void itemClick(View view, CommunityResponseEntity.CommunityEntity communityEntity, int position);
    }

    private CommunityClickListener itemClickListener;

    public CommunityAdapter(Context context, List<CommunityGroupEntity> data) {
        super(context);
        setData(data);
    }

    public void setData(List<CommunityGroupEntity> data) {
        // Clearing first makes setData a full replacement, so calling it again does not duplicate
        // groups.
        clearSections();
        for (CommunityGroupEntity group : data) {
            addSection(group.getCityName(), group.getCommunityChildList());
        }
        notifyDataSetChanged();
    }

    public void setItemClickListener(CommunityClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    String nameOf(CommunityResponseEntity.CommunityEntity child) {
        return child.getCommunityname();
    }

    @Override
    void onChildClick(View view, CommunityResponseEntity.CommunityEntity child, int position) {
        // Taps are ignored until a listener has been set.
        if (itemClickListener != null) {
            itemClickListener.itemClick(view, child, position);
        }
    }
}
