/*
 * Carries one integer state, fixed at construction; toString prints it for logging, for example as
 * MySettingFinshSateEvent{state=0}.
 */
package com.alveren.ugc.bean.eventbusbean;

/**
 * 关闭设置界面的消息：state 0 表示关闭设置
 */
public class MySettingFinshSateEvent {
    private int state;

    public MySettingFinshSateEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    @Override
    public String toString() {
        return "MySettingFinshSateEvent{state=" + state + "}";
    }
}
