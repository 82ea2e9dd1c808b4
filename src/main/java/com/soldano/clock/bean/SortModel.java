/*
 * A plain serializable city record: getters and setters cover the name and sort letter, while id,
 * zone and tag are read as public fields.
 */
package com.soldano.clock.bean;

import java.io.Serializable;

/**
 * A world-clock city. Saved with Java serialization to the files folder (added.city).
 */
public class SortModel implements Serializable {

    /** City id; 1 is the local default entry. */
    public int id;
    /**
     * Any change to the fields alters the default serialization version, so cities saved before
     * the change no longer load.
     */
    public String name;
    /** Time-zone id such as "GMT+08:00"; "" means the device zone. */
    public String zongTime;
    /** Sort letter "A".."Z", "#" or "@". */
    public String sortLetters;
    public int tag;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
