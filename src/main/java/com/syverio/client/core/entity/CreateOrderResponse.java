package com.syverio.client.core.entity;

/**
 * Reply of the create-order request. code and msg have setters only, so callers read the order
 * through data or getTradeNo.
 */
public class CreateOrderResponse {

    private String code;
    private String msg;
    private CreateOrderResponseData data;

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public CreateOrderResponseData getData() {
        return data;
    }

    public void setData(CreateOrderResponseData data) {
        this.data = data;
    }

    /**
     * The trade number lives in data; null while no data is set.
     */
    public String getTradeNo() {
        return data != null ? data.getTradeNo() : null;
    }
}
