/*
 * Holds one custom game event (its ID, description, integer value and string-to-string parameter
 * map) as a mutable bean that IWhaleSDK.onEvent(EventInfo) accepts. The no-argument constructor
 * leaves the strings and map null and eventVal at 0 until the setters fill them.
 */
package com.fenredor.data.client.whalesdk;

import java.util.Map;

public class EventInfo extends BaseInfo {
    private String eventId; // 自定义游戏事件ID
    private String eventDesc; // 描述游戏事件的内容含义
    private int eventVal; // 事件相关属性值
    /**
     * Both the constructor and the setter store this reference without copying it, so later edits
     * to the caller's map show through getEventBody.
     */
    private Map<String, String> eventBody; // 自定义游戏事件中的参数

    public EventInfo() {
    }

    public EventInfo(String eventId, String eventDesc, int eventVal, Map<String, String> eventBody) {
        this.eventId = eventId;
        this.eventDesc = eventDesc;
        this.eventVal = eventVal;
        this.eventBody = eventBody;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventDesc() {
        return eventDesc;
    }

    public void setEventDesc(String eventDesc) {
        this.eventDesc = eventDesc;
    }

    public int getEventVal() {
        return eventVal;
    }

    public void setEventVal(int eventVal) {
        this.eventVal = eventVal;
    }

    public Map<String, String> getEventBody() {
        return eventBody;
    }

    public void setEventBody(Map<String, String> eventBody) {
        this.eventBody = eventBody;
    }
}
