package com.syverio.pkgtool.util;

/**
 * 字符串工具类：null 安全的判断、截取和替换（isEmpty、isNotBlank、trim、defaultIfEmpty、equals、contains、replace 等）
 */
public class StringUtils extends org.apache.commons.lang3.StringUtils {
}
