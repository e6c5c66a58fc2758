package com.alveren.ugc.bean.eventbusbean;

public class Bleachery_SelcetShaidanEvent {
    private String finish;

    public Bleachery_SelcetShaidanEvent(String classify) {
        this.finish = classify;
    }

    public String getFinish() {
        return finish;
    }

    public void setFinish(String finish) {
        this.finish = finish;
    }
}
