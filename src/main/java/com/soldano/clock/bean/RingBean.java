/*
 * Ring entry with a name, a uri text and album_id defaulting to -1.
 */
package com.soldano.clock.bean;

public class RingBean {
    public String name;
    public String uri;
    public long album_id = -1;
}
