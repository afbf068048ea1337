/*
 * On a HotSpot JVM, reflectively calls the operating-system bean factory and looks up the
 * free-physical-memory method, logging each reflection failure. No value is read from either, so
 * the result stays at its initial -1.
 */
package com.syverio.pkgtool.util;

import java.lang.management.ManagementFactory;
import java.lang.reflect.InvocationTargetException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemUtil {
	private static Logger logger = LoggerFactory.getLogger(SystemUtil.class);
	
	/**
	 * 获取系统空余内存，当前实现始终返回 -1
	 * @return -1
	 */
	public static long getSystemFreeMemory() {
		long value = -1;
		// Any other Throwable, including one from getRuntimeMXBean, is swallowed, so the method
		// returns without throwing.
		try {
			String vmName = ManagementFactory.getRuntimeMXBean().getVmName();
			
	        /**
	         * 只有hotspot虚拟机才存在此bean
	         */
	        if (StringUtils.isNotEmpty(vmName) && vmName.contains("HotSpot")) {

	            try {
	                // Invokes the static factory; its return value is discarded.
	                Class.forName("sun.management.ManagementFactoryHelper")
	                        .getMethod("getOperatingSystemMXBean").invoke(null);

	                // Only looks up the method; it is never invoked.
	                Class.forName("com.sun.management.OperatingSystemMXBean")
	                        .getMethod("getFreePhysicalMemorySize");
	            } catch (ClassNotFoundException e) {
	                logger.error(e.getMessage(), e);
	            } catch (NoSuchMethodException e) {
	                logger.error(e.getMessage(), e);
	            } catch (SecurityException e) {
	                logger.error(e.getMessage(), e);
	            } catch (IllegalAccessException e) {
	                logger.error(e.getMessage(), e);
	            } catch (IllegalArgumentException e) {
	                logger.error(e.getMessage(), e);
	            } catch (InvocationTargetException e) {
	                logger.error(e.getMessage(), e);
	            } 
	        }
		} catch (Throwable e) {
			//ignore
		}
		
        return value;
	}
}
