package com.velvorix.property.adapters;

import android.content.Context;
import android.view.View;

import com.velvorix.property.entities.CategoryEntity;
import com.velvorix.property.entities.CategoryGroupEntity;

import java.util.List;

/**
 * 模块列表: the modules in a grid, one header (the group's type) per group.
 */
public class ModuleAdapter extends SectionedGridAdapter<CategoryEntity.ModuleEntity> {

    /** A tapped module; requestCode is its position, for the result of the screen it opens. */
    public interface ModuleClickListener {
        void itemClick(View view, CategoryEntity.ModuleEntity moduleEntity, int requestCode);
    }

    private ModuleClickListener itemClickListener;

    public ModuleAdapter(Context context, List<CategoryGroupEntity> data) {
        super(context);
        setData(data);
    }

    public void setData(List<CategoryGroupEntity> data) {
        clearSections();
        for (CategoryGroupEntity group : data) {
            addSection(group.getType(), group.getCategoryChildList());
        }
        notifyDataSetChanged();
    }

    public void setItemClickListener(ModuleClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    String nameOf(CategoryEntity.ModuleEntity child) {
        return child.getModulename();
    }

    @Override
    void onChildClick(View view, CategoryEntity.ModuleEntity child, int position) {
        if (itemClickListener != null) {
            itemClickListener.itemClick(view, child, position);
        }
    }
}
