/*
 * Thin wrappers over commons-codec Base64 that work on byte arrays both ways; encode returns ASCII
 * bytes, not a String.
 */
package com.syverio.pkgtool.util;

import org.apache.commons.codec.binary.Base64;

/**
 * 标准 Base64 编解码（不分行，解码时忽略空白）
 */
public class Bases64 {

	public static byte[] encodeBase64(byte[] data) {
		return Base64.encodeBase64(data);
	}

	public static byte[] decodeBase64(byte[] data) {
		return Base64.decodeBase64(data);
	}
}
