/*
 * Plain mutable holder for one running process, filled field by field by ProcessScanner and read
 * by KillTask; unset fields keep Java's zero, false and null.
 */
package com.belvitia.process;

import android.graphics.drawable.Drawable;

public class ProcessInfo {
    private String label;
    private Drawable icon;
    private int pid;
    private boolean system;
    private String processName;
    /**
     * Set by ProcessScanner from the process's total private dirty memory, which Android reports
     * in kilobytes.
     */
    private int memory;
    /**
     * True means KillTask must leave the process alone. ProcessScanner sets it for system apps
     * that were never updated and for processes whose package lookup fails.
     */
    private boolean keepAlive;
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public Drawable getIcon() {
		return icon;
	}
	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
	public int getPid() {
		return pid;
	}
	public void setPid(int pid) {
		this.pid = pid;
	}
	public boolean isSystem() {
		return system;
	}
	public void setSystem(boolean system) {
		this.system = system;
	}
	public String getProcessName() {
		return processName;
	}
	public void setProcessName(String processName) {
		this.processName = processName;
	}
	public int getMemory() {
		return memory;
	}
	public void setMemory(int memory) {
		this.memory = memory;
	}
	public boolean isKeepAlive() {
		return keepAlive;
	}
	public void setKeepAlive(boolean keepAlive) {
		this.keepAlive = keepAlive;
	}
}
