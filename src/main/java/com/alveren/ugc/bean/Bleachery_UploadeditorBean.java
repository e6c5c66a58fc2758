/*
 * Immutable pair of a block type and its value: both are set once in the constructor and only read
 * through the getters.
 */
package com.alveren.ugc.bean;

/**
 * 发布时 content_review 的一行：{"type":"img"|"p","value":...}
 */
public class Bleachery_UploadeditorBean {
    private String type;
    private String value;

    public Bleachery_UploadeditorBean(String type, String value) {
        this.type = type;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
