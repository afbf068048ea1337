/*
 * Decides for each message whether it is dropped, using the comma-separated "exclude" entry of a
 * DataReportStrategy. A message is dropped when the list holds "all", its lowercased msgType, or,
 * for custom.event messages, the msgType joined with the eventId. Any parse or lookup error
 * returns false, so doubtful messages are still reported.
 */
package com.fenredor.data.client.whalesdk.impl.strategy;

import android.content.Context;
import android.text.TextUtils;

import com.fenredor.data.client.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Desc: 读取数据上报策略，对数据上报进行调度
 */
public class MessageFilter {
    private final static Logger logger = new Logger(MessageFilter.class.getName());

    private static final String SEPARATOR = ","; // 配置信息中的分隔符
    private static final String MESSAGE_MSG_TYPE_ALL = "all"; // 所有
    private static final String STRATEGY_FIELD_EXCLUDE = "exclude"; // 排除消息的字段
    private static final String MESSAGE_FIELD_MSG_TYPE = "msgType";// msgType字段
    private static final String MESSAGE_FIELD_MSG_TYPE_VALUE_CUSTOM_EVENT = "custom.event";// msgType字段为custom.event
    private static final String MESSAGE_FIELD_EVENT_ID = "eventId";// eventId字段，只在msgType字段为custom.event时使用。

    private DataReportStrategy dataReportStrategy = null;// 数据上报策略

    public MessageFilter(Context context, String url, String appId) {
        dataReportStrategy = new DataReportStrategy(context, url, appId);
    }

    /**
     * 判断指定的json字符串对应的消息是否需要排除
     *
     * @param msgStr json字符串
     * @return true 排除该消息 false 不排除该消息
     */
    public boolean exclude(String msgStr) {
        try {
            JSONObject jsonObj = new JSONObject(msgStr);
            return exclude(jsonObj);
        } catch (Exception e) {
            logger.e("error when MessageFilter.exclude()", e);
        }
        // 出现异常时，返回false，继续上报
        return false;
    }

    /**
     * 判断指定的json对应的消息是否需要排除
     *
     * @param jsonObj json对象
     * @return true 排除该消息 false 不排除该消息
     */
    public boolean exclude(JSONObject jsonObj) {
        try {
            // The list is rebuilt from the current strategy on every call, so a strategy update
            // takes effect from the next message.
            List<String> excludeList = this.getExcludeList(); // 获取配置的排除规则
            // 如果不想上报所有消息，则会在配置文件中有all
            if (excludeList.contains(MESSAGE_MSG_TYPE_ALL)) {
                return true;
            }

            String msgType = jsonObj.getString(MESSAGE_FIELD_MSG_TYPE); // 获取消息类型
            // Only the message side is lowercased; configured entries are compared exactly as
            // split, so they must be lowercase with no spaces around commas to match.
            boolean flag = excludeList.contains(msgType.toLowerCase()); // 检查是否在配置文件中存在

            // 检测事件消息类型的不同子消息内容
            // 如果包含事件的类型，分为两种：第一种在策略文件中只配置了整个事件；第二种只过虑了相关的事件，如只过滤了custom.event.level.up子事件
            // 代码逻辑是首先过滤整个事件，然后过滤子事件
            if (MESSAGE_FIELD_MSG_TYPE_VALUE_CUSTOM_EVENT.equals(msgType) && flag == false) {
                String eventId = jsonObj.getString(MESSAGE_FIELD_EVENT_ID);
                String composeMsgType = msgType + "." + eventId;// 例如custom.event.levelup
                flag = excludeList.contains(composeMsgType.toLowerCase());
            }

            return flag;
        } catch (Exception e) {
            logger.e("error when MessageFilter.exclude()", e);
        }
        // 出现异常时，返回false，继续上报
        return false;
    }

    /**
     * 返回筛选规则列表
     *
     * @return 排除规则列表，没有配置时为空列表
     */
    private List<String> getExcludeList() {
        List<String> ret = Collections.emptyList();
        String excludeConfig = this.dataReportStrategy.getDataReportStrategyByKey(STRATEGY_FIELD_EXCLUDE);
        if (TextUtils.isEmpty(excludeConfig)) {
            return ret;
        }

        // split never returns null; "a,,b" yields "a", an empty string and "b", and all three go
        // into the list.
        String[] excludeArray = excludeConfig.split(SEPARATOR);
        if (excludeArray == null) {
            return ret;
        }
        ret = new ArrayList<String>();
        Collections.addAll(ret, excludeArray);
        return ret;
    }


}
