/*
 * Carries one new avatar image address, fixed at construction and read back through getImage.
 */
package com.alveren.ugc.bean.eventbusbean;

/**
 * 头像修改后的新头像地址（Personal_InforActivity 发出，MyMainFragment 接收）
 */
public class UserImageEvent {
    private String image;

    public UserImageEvent(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }
}
