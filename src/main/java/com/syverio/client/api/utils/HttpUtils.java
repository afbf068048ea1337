/*
 * Fire-and-forget entry points that wrap a request in an HttpExecuteParam and run it on a new
 * HttpExecuteTask; results arrive only through the callback.
 */
package com.syverio.client.api.utils;

public class HttpUtils {

    /**
     * 30000 ms, used by HttpExecuteTask as both the connect and the read timeout.
     */
    public static final int DEFAULT_HTTP_CONNECT_TIMEOUT = 30 * 1000;

    /**
     * http get请求
     * @param url
     * @param callback
     */
    public static void executeHttpGet(final String url, boolean isReplaceHost, final IHttpExecuteCallback callback){
        // GET sends no body, so null is passed.
        HttpExecuteParam httpExecuteParam = new HttpExecuteParam("GET", url, null, callback, isReplaceHost);
        new HttpExecuteTask().execute(httpExecuteParam);
    }

    /**
     * http post请求
     * @param url
     * @param body
     * @param callback
     */
    public static void executeHttpPost(final String url, String body, boolean isReplaceHost, final IHttpExecuteCallback callback){
        HttpExecuteParam httpExecuteParam = new HttpExecuteParam("POST", url, body, callback, isReplaceHost);
        new HttpExecuteTask().execute(httpExecuteParam);
    }
}
