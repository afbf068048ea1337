/*
 * Holds one ping target and its outcome: the delay as text, packet loss as a number, and a pass
 * flag derived from the loss string.
 */
package com.fenredor.data.client.whalesdk.impl.ping;

public class PingResultInfo {

	private String serverHost;
	private String delay;
	private float lostPackage;
	private boolean isPassed;

	public PingResultInfo(){
		
	}
	
	public PingResultInfo(String serverHost) {
		this.setServerHost(serverHost);
	}
	public String getServerHost() {
		return serverHost;
	}
	
	public void setServerHost(String serverHost) {
		this.serverHost = serverHost;
	}
	
	public String getDelay() {
		return delay;
	}
	
	public void setDelay(String delay) {
		this.delay = delay;
	}
	
	public float getLostPackage() {
		return lostPackage;
	}
	
	public void setLostPackage(String lostPackage) {
		// Any value other than "100%" (case-insensitive), null included, marks the ping as passed.
		if ("100%".equalsIgnoreCase(lostPackage)) {
			isPassed = false;
		}
		else {
			isPassed = true;
		}
		// Only a string ending in % with at least one character before it is parsed, e.g. "25%"
		// gives 25.0. Otherwise the earlier value, initially 0, stays.
		if (lostPackage!=null && lostPackage.length()>1&&"%".equals(lostPackage.substring(lostPackage.length()-1))) {
			this.lostPackage = Float.valueOf(lostPackage.substring(0, lostPackage.length()-1)); 
		}

	}
	
	public boolean getIsPassed() {
		return isPassed;
	}
	public void setIsPassed(boolean isPassed) {
		this.isPassed = isPassed;
	}
	
}
