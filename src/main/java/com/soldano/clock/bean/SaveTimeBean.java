/*
 * Serializable record of a title, a time, a last time and a state.
 */
package com.soldano.clock.bean;

import java.io.Serializable;

public class SaveTimeBean implements Serializable {
    public String titleName;
    public int time;
    public long lastTime;
    public int state;
}
