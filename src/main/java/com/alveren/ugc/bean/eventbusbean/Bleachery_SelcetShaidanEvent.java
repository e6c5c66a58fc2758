/*
 * Wraps one string, stored in finish from the constructor's showId argument, with a getter and
 * setter.
 */
package com.alveren.ugc.bean.eventbusbean;

public class Bleachery_SelcetShaidanEvent {
    private String finish;

    public Bleachery_SelcetShaidanEvent(String showId) {
        this.finish = showId;
    }

    public String getFinish() {
        return finish;
    }

    public void setFinish(String finish) {
        this.finish = finish;
    }
}
