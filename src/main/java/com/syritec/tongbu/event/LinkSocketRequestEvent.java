/*
 * Carries a target IP address as an event object; the getter and setter both turn null into an
 * empty string.
 */
package com.syritec.tongbu.event;

public class LinkSocketRequestEvent {
	
	private String targetIp;

	public LinkSocketRequestEvent(String targetIp) {
		this.targetIp = targetIp;
	}

	public String getTargetIp() {
		return targetIp==null?"":targetIp;
	}

	public void setTargetIp(String targetIp) {
		this.targetIp = targetIp==null?"":targetIp;
	}
	
	
}
