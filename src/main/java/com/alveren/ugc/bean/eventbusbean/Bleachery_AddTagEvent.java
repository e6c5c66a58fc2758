/*
 * Holds a tag's text and the id of the activity it belongs to, as a plain mutable value object.
 */
package com.alveren.ugc.bean.eventbusbean;

import com.alveren.ugc.common.THLog;

/*
发起-添加标签
 */
public class Bleachery_AddTagEvent {
    private String content; //标签名字
    private String activityId; //所属活动id

    public Bleachery_AddTagEvent(String content, String huodongID) {
        this.content = content;
        this.activityId=huodongID;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getActivityId() {
        return activityId;
    }

    /**
     * Only this setter logs the id through THLog; the constructor assigns activityId without
     * logging.
     */
    public void setActivityId(String huodongID) {
        this.activityId = huodongID;
        THLog.e("活动id",huodongID+"活动ID");
    }

    @Override
    public String toString() {
        // The text names Bleachery_Tag_huodongBean and labels activityId as huodong, so log output
        // does not match this class's own names.
        return "Bleachery_Tag_huodongBean{" +
                "content='" + content + '\'' +
                ", huodong='" + activityId + '\'' +
                '}';
    }
}
