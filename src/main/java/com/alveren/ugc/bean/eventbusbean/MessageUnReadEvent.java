/*
 * Bundles five unread counters, for notices, comments, praises, collections and fans, as strings
 * in one mutable object.
 */
package com.alveren.ugc.bean.eventbusbean;

public class MessageUnReadEvent {
   private String un_notice;
    private String un_comment;
    private String un_praise;
    private String un_collection;
    private String un_fans;
    /**
     * Arguments are positional and all Strings, so their order matters: notice, comment, praise,
     * collection, then fans. Values are stored exactly as given, with no parsing and no null
     * check.
     */
    public MessageUnReadEvent(String un_notice, String un_comment, String un_praise, String un_collection,String un_fans) {
        this.un_notice = un_notice;
        this.un_comment = un_comment;
        this.un_praise = un_praise;
        this.un_collection = un_collection;
        this.un_fans=un_fans;
    }

    public String getUn_fans() {
        return un_fans;
    }

    public void setUn_fans(String un_fans) {
        this.un_fans = un_fans;
    }

    public String getUn_notice() {
        return un_notice;
    }

    public void setUn_notice(String un_notice) {
        this.un_notice = un_notice;
    }

    public String getUn_comment() {
        return un_comment;
    }

    public void setUn_comment(String un_comment) {
        this.un_comment = un_comment;
    }

    public String getUn_praise() {
        return un_praise;
    }

    public void setUn_praise(String un_praise) {
        this.un_praise = un_praise;
    }

    public String getUn_collection() {
        return un_collection;
    }

    public void setUn_collection(String un_collection) {
        this.un_collection = un_collection;
    }
}
