/*
 * One editor row. getItemType is what BaseRecyclerViewAdapterHelper multi-type adapters read to
 * choose a row layout, and Serializable lets rows travel inside Bleachery_SaveDraftBean.
 */
package com.alveren.ugc.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * 晒记编辑器的一行：itemType 1 文字，2 图片；type 为 "p"、"p_s"、"title_c"、"title_l"、"img"；
 * value 为文字、图片 key 或图片地址；imageLocalPath 为本地图片路径。
 */
public class Bleachery_BaseEditorBean implements MultiItemEntity, Serializable {
    private int itemType;
    private String type;
    private String value;
    private String imageLocalPath;

    public Bleachery_BaseEditorBean(int itemType, String type, String value, String imageLocalPath) {
        this.itemType = itemType;
        this.type = type;
        this.value = value;
        this.imageLocalPath = imageLocalPath;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    /**
     * value is the only field that can change after construction, so a row's text or image
     * reference can be replaced in place.
     */
    public void setValue(String value) {
        this.value = value;
    }

    public String getImageLocalPath() {
        return imageLocalPath;
    }
}
