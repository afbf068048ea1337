package com.syverio.client.api.callback;

/**
 * Callback for a product info query; extra is an Object, so callers must check its type before
 * use.
 */
public interface ProductInfoCallBack {
    /**
     * 查询商品信息状态回调
     *
     * @param code 返回码
     * @param msg 返回消息
     * @param extra 返回的详细信息
     */
    void onProductsInfo(int code, String msg, Object extra);
}
