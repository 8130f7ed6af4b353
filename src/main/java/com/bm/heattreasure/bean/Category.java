/*
 * Models one node of a three-level goods category tree that Gson fills from two replies. Top-level
 * nodes arrive inside list; second-level nodes arrive in list with their own children in
 * threeTypeList. On the phone each third-level node is then linked to its parent through
 * parentCategory, and padding cells are marked with isBlank, so one flat list can feed a grid
 * grouped by parent. Only typeId, typeName, parentCategory and isBlank have setters, which lets
 * blank filler cells be built on the device.
 */
package com.bm.heattreasure.bean;

import java.util.List;

/**
 * A goods category. firstGoodsType sends the top level as {"list": [...]}; secondGoodsType sends the
 * second level in "list", each with its third level in "threeTypeList". parentCategory and isBlank are
 * set on the phone only: the right-hand grid groups third-level entries under their parent and pads
 * each group with blank cells.
 */
public class Category {

    private int typeId;
    private String typeName;
    /** Image URL; null or "" shows the placeholder. */
    private String icon;
    private List<Category> list;
    private List<Category> threeTypeList;
    /**
     * Never sent by the server; it stays null until the phone links the node to its parent.
     */
    private Category parentCategory;
    /**
     * False by default, so every parsed node counts as a real cell until setIsBlank(true) marks it
     * as filler.
     */
    private boolean isBlank;

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getIcon() {
        return icon;
    }

    public List<Category> getList() {
        return list;
    }

    public List<Category> getThreeTypeList() {
        return threeTypeList;
    }

    public Category getParentCategory() {
        return parentCategory;
    }

    public void setParentCategory(Category parentCategory) {
        this.parentCategory = parentCategory;
    }

    public boolean isBlank() {
        return isBlank;
    }

    public void setIsBlank(boolean isBlank) {
        this.isBlank = isBlank;
    }
}
