/*
 * Serializable id plus start and end times, all strings starting empty.
 */
package com.app.model;

import java.io.Serializable;

public class TimeSlotObject implements Serializable {

    public String id,starttime,endtime;

    public TimeSlotObject(){
        id="";
        starttime="";
        endtime="";
    }
}
