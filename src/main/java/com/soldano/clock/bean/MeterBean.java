/*
 * Mutable holder pairing an integer id and time with two text fields.
 */
package com.soldano.clock.bean;

public class MeterBean {
	public int id;
    public int time;
    public String intervalStr;
    public String timeStr;
}
