/*
 * Mutable holder that pairs a module type with the modules of that type. Both fields are filled
 * through the setters and stay null until set.
 */
package com.velvorix.property.entities;

import java.util.List;

/**
 * 模块分组: the modules of one type.
 */
public class CategoryGroupEntity {
    private String type;
    private List<CategoryEntity.ModuleEntity> categoryChildList;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<CategoryEntity.ModuleEntity> getCategoryChildList() {
        return categoryChildList;
    }

    public void setCategoryChildList(List<CategoryEntity.ModuleEntity> categoryChildList) {
        this.categoryChildList = categoryChildList;
    }
}
