/*
 * Carries one login state code, fixed at construction; receivers compare it with the codes they
 * handle.
 */
package com.alveren.ugc.bean.eventbusbean;

/**
 * 登录状态：0 = 已退出登录
 */
public class LoginStateEvent {
    private int state;

    public LoginStateEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
