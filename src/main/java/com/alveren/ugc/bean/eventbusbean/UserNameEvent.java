/*
 * Holds one nickname string, set at construction and readable or replaceable through the
 * accessors.
 */
package com.alveren.ugc.bean.eventbusbean;

public class UserNameEvent {
    private String NiceNmae;

    public UserNameEvent(String name) {
        this.NiceNmae = name;
    }

    public String getNiceNmae() {
        return NiceNmae;
    }

    public void setNiceNmae(String niceNmae) {
        NiceNmae = niceNmae;
    }
}
