/*
 * Immutable holder for one draft row: the int id, the owning user_id and the stored draft text,
 * each set once by the constructor.
 */
package com.alveren.ugc.bean;

/**
 * 草稿表 beacherycaogao 的一行
 */
public class BleacheryCaoDB_Bean {
    private int id;
    private String user_id;
    private String caogao_content;

    public BleacheryCaoDB_Bean(int id, String user_id, String caogao_content) {
        this.id = id;
        this.user_id = user_id;
        this.caogao_content = caogao_content;
    }

    public int getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getContent() {
        return caogao_content;
    }

    @Override
    public String toString() {
        // The output includes the full draft content, so logging a row prints the whole draft.
        return "BleacheryCaoDB_Bean{" +
                "id=" + id +
                ", user_id='" + user_id + '\'' +
                ", caogao_content='" + caogao_content + '\'' +
                '}';
    }
}
