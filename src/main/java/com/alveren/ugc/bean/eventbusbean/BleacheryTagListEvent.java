/*
 * Carries a list of Bleachery_Tag_huodongBean objects as one mutable value object. The constructor
 * and setter keep the caller's list reference rather than a copy, so later changes to that list
 * show through getList_Tag.
 */
package com.alveren.ugc.bean.eventbusbean;

import com.alveren.ugc.bean.Bleachery_Tag_huodongBean;

import java.util.List;

public class BleacheryTagListEvent {
    private List<Bleachery_Tag_huodongBean> list_Tag;
    public BleacheryTagListEvent(List<Bleachery_Tag_huodongBean> list_Tag) {
        this.list_Tag = list_Tag;
    }

    public List<Bleachery_Tag_huodongBean> getList_Tag() {
        return list_Tag;
    }

    public void setList_Tag(List<Bleachery_Tag_huodongBean> list_Tag) {
        this.list_Tag = list_Tag;
    }
}
