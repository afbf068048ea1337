package com.syverio.pkgtool.model;

/**
 * 渠道的定制参数（门户 customizedParams[] 中的一项）
 */
public class CustomizedParam {
}
