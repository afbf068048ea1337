/*
 * Immutable bundle for one HTTP request: the method, the URL, the body, the callback that receives
 * the result, and a flag asking the executor to replace the URL's host. All five fields are final
 * and set once in the constructor.
 */
package com.syverio.client.api.utils;

public class HttpExecuteParam {
    private final String method;
    private final String url;
    private final String body;
    private final IHttpExecuteCallback callback;
    private final boolean replaceHost;

    public HttpExecuteParam(String method, String url, String body, IHttpExecuteCallback callback, boolean isReplaceHost) {
        this.method = method;
        this.url = url;
        this.body = body;
        this.callback = callback;
        this.replaceHost = isReplaceHost;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public String getBody() {
        return body;
    }

    public IHttpExecuteCallback getCallback() {
        return callback;
    }

    public boolean isReplaceHost() {
        return replaceHost;
    }
}
