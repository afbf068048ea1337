package com.syverio.client.api.utils;

/**
 * The SDK side of the packaging tool's cipher: the tool encrypts the plugin apks with
 * encryptFile, and the SDK decrypts them and exchanges AES text with the servers through the
 * same code.
 */
public class AesUtil extends com.syverio.pkgtool.util.AesUtil {
}
