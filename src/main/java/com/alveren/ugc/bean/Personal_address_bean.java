/*
 * Stores one id/name pair. The picker library reads the display label through `getPickerViewText`,
 * while `id` is only returned by its getter and never shown.
 */
package com.alveren.ugc.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

/**
 * 省、市、区（Area.db tb_area_province / tb_area_city / tb_area_district 的一行），供城市选择器显示
 */
public class Personal_address_bean implements IPickerViewData {
    private int id;
    private String name;

    public Personal_address_bean(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the same `name` that `getPickerViewText` returns, whatever kind of row this object
     * holds.
     */
    public String getCity() {
        return name;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
