/*
 * Holds a saved timepiece state of time, lastTime, state and title, filled field by field after
 * the empty constructor or all at once through the four-argument one.
 */
package com.soldano.clock.bean;

public class TimePieceSaveStateBean {
    public TimePieceSaveStateBean() {
    }

    public TimePieceSaveStateBean(int time, long lastTime, int state, String titleName) {
        this.time = time;
        this.lastTime = lastTime;
        this.state = state;
        this.titleName = titleName;
    }

    public int time;
    public long lastTime;
    public int state;
    public String titleName;
}
