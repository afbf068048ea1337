/*
 * Holds a key/value reporting strategy parsed from a flat JSON object and serves single entries to
 * callers. Construction starts a background thread. After one second, that thread loads the last
 * saved strategy from preferences. After a further random wait, it fetches the strategy once from
 * the strategy server and saves the response. Both sources go through setDataReportStrategy, which
 * swaps the shared map, and lookups read that map under the same instance lock.
 */
package com.fenredor.data.client.whalesdk.impl.strategy;

import android.content.Context;
import android.text.TextUtils;

import com.fenredor.data.client.utils.HttpUtil;
import com.fenredor.data.client.utils.Logger;
import com.fenredor.data.client.utils.Util;
import com.fenredor.data.client.whalesdk.impl.utils.PreferenceUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc: 指定上报数据的策略（例如，黑名单中定义的消息实体，将不会上报到数据中心）
 */
public class DataReportStrategy {
    private static final Logger logger = new Logger(DataReportStrategy.class.getName());
    private String url; // 策略服务器url

    private String appId; // 应用id，用于区分策略
    private Context context; // 获取preference用

    private static final String STRATEGY_FILENAME = "whalesdk_strategy";// 策略配置文件名称
    private static String STRATEGY_KEY = "data_report_strategy";// 从preference中获取value的key

    /**
     * Static, so every instance shares one map and a lookup sees whichever instance set it last;
     * it stays null until the first non-empty strategy string arrives.
     */
    private static Map<String, String> dataReportStrategy = null;// 数据上报策略

    public DataReportStrategy(Context context, String url, String appId) {
        this.url = url;
        this.appId = appId;
        this.context = context;

        // The thread starts before the constructor returns, so for roughly the first second
        // lookups return null.
        startUpdateStrategyThread();
    }

    private void startUpdateStrategyThread() {
        Thread updateStrategyThread = new Thread(new Runnable() {
            @Override
            public void run() {
                updateStrategy();
            }
        }, "UPDATE-WHALE_SDK_STRATEGY-THREAD");

        updateStrategyThread.start();
    }

    private void updateStrategy() {
        try {
            // 启动后延时1秒读取本地策略
            Util.threadSleep(1 * 1000);
            initStrategyByLocalFreference();

            // 随机延时5-25分钟后从策略服务器读取一次策略
            int sleepMinuteOfNext = 300; // 单位秒
            // Math.random() lies in [0,1), so this adds 0 to 1199 seconds and the total wait is
            // 300 to 1499 seconds; for example, 0.5 adds 600 for a 900-second wait.
            sleepMinuteOfNext += Math.abs((int) (20 * 60 * Math.random()));
            // 延时
            Util.threadSleep(sleepMinuteOfNext * 1000);
            // The server is asked only once per thread; an IOException lands in the catch below
            // and leaves the locally loaded strategy in place.
            initStrategyByStrategyServer();
        } catch (Exception e) {
            logger.w("error when DataReportStrategy.updateStrategy()", e);
        }
    }

    /**
     * 从策略服务器中获取策略
     */
    public void initStrategyByStrategyServer() throws IOException {
        String strategyStr = HttpUtil.httpGet(this.url + "?appId=" + this.appId);
        // 设置
        setDataReportStrategy(strategyStr);
        // 保存到preference中，写文件
        PreferenceUtil.write(context, STRATEGY_FILENAME, STRATEGY_KEY, strategyStr);
    }

    /**
     * 从本地读取策略
     */
    public void initStrategyByLocalFreference() {
        String str = PreferenceUtil.get(context, STRATEGY_FILENAME, STRATEGY_KEY);
        setDataReportStrategy(str);
    }

    /**
     * 设置策略
     *
     * @param strategyStr 策略的json字符串
     */
    private synchronized void setDataReportStrategy(String strategyStr) {
        // A null or empty string leaves the current map untouched, so an empty preference or
        // response never clears a strategy already loaded.
        if (!TextUtils.isEmpty(strategyStr)) {
            JSONObject jsonObj = null;
            Map<String, String> map = null;
            try {
                jsonObj = new JSONObject(strategyStr);
                map = json2Map(jsonObj);
            } catch (JSONException e) {
                logger.w("error when MessageFilter.initDataReportStrategyConfig");
                // Malformed JSON instead installs an empty map, so every lookup returns null until
                // a valid string arrives.
                map = new HashMap<String, String>();
            }

            dataReportStrategy = map;
        }

    }

    /**
     * 将json转为map
     *
     * @param jsonObj json对象
     * @return 键值对
     * @throws JSONException 解析失败
     */
    private Map<String, String> json2Map(JSONObject jsonObj) throws JSONException {
        if (jsonObj == null)
            return null;
        Map<String, String> map = new HashMap<String, String>();
        Iterator<String> iterator = jsonObj.keys();

        while (iterator.hasNext()) {
            String key = iterator.next();
            // getString turns non-string values such as numbers into their text, so every map
            // value is a String.
            String value = jsonObj.getString(key);
            map.put(key, value);
        }

        return map;
    }

    /**
     * 根据key获取策略配置项
     *
     * @param key 配置项的key
     * @return 配置项的值，没有策略时为null
     */
    public synchronized String getDataReportStrategyByKey(String key) {
        if (dataReportStrategy == null) {
            return null;
        }
        return dataReportStrategy.get(key);
    }

}
