/*
 * Holds a function code record whose four fields are fixed by the constructor and can only be read
 * afterwards; the ext map inherited from BaseInfo is the one part set later.
 */
package com.fenredor.data.client.whalesdk;

/**
 * Function code (gift code) use.
 */
public class FunCodeInfo extends BaseInfo {
    private String code; // 功能码
    private String codeDesc; // 功能码描述
    private String codeType; // 功能码类型
    private String batchId; // 批次ID

    public FunCodeInfo(String code, String codeDesc, String codeType, String batchId) {
        this.code = code;
        this.codeDesc = codeDesc;
        this.codeType = codeType;
        this.batchId = batchId;
    }

    public String getCode() {
        return code;
    }

    public String getCodeDesc() {
        return codeDesc;
    }

    public String getCodeType() {
        return codeType;
    }

    public String getBatchId() {
        return batchId;
    }
}
