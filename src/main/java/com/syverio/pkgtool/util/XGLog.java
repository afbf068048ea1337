/*
 * Every message also goes to the slf4j logger at the matching level, whatever is printed to the
 * console. debug reads GlobalValueHolder.CONFIG_OBJECT on every call, so its console switch
 * follows the loaded config.
 */
package com.syverio.pkgtool.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.syverio.pkgtool.core.GlobalValueHolder;

/**
 * 打包日志：std 为面向用户的输出，error 为错误输出，debug 仅在调试模式下输出到控制台
 */
public class XGLog {

	private static Logger logger = LoggerFactory.getLogger(XGLog.class);

	public static void std(String msg) {
		System.out.println(msg);
		logger.info(msg);
	}

	public static void error(String msg) {
		System.err.println(msg);
		logger.error(msg);
	}

	public static void debug(String msg) {
		if (GlobalValueHolder.CONFIG_OBJECT.isDebug()) {
			System.out.println(msg);
		}
		logger.debug(msg);
	}
}
