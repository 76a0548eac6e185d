/*
 * Holds three independent boolean flags, trading, circle and system, each false until its setter
 * is called, with no logic tying them together.
 */
package com.velrotro.hssy.bean;

public class PushSettting {

	private boolean trading;
	private boolean circle;
	private boolean system;
	public boolean isTrading() {
		return trading;
	}
	public void setTrading(boolean trading) {
		this.trading = trading;
	}
	public boolean isCircle() {
		return circle;
	}
	public void setCircle(boolean circle) {
		this.circle = circle;
	}
	public boolean isSystem() {
		return system;
	}
	public void setSystem(boolean system) {
		this.system = system;
	}
	
	
	
}
