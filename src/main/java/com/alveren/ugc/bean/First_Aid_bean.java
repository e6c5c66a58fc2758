/*
 * Immutable list item: id, name and content are set once in the constructor and only read
 * afterwards. content holds the raw text that, according to FirstAidContent_Bean's own comment, is
 * parsed into that bean.
 */
package com.alveren.ugc.bean;

/**
 * 急救列表的一项（FirstAid.db tb_aid 的 id、name、content）
 */
public class First_Aid_bean {
    private int id;
    private String name;
    private String content;

    public First_Aid_bean(int id, String name, String content) {
        this.id = id;
        this.name = name;
        this.content = content;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}
