/*
 * Serializable holder of six public string fields, each starting empty, so a freshly built
 * instance holds no null.
 */
package com.app.model;

import java.io.Serializable;

public class PointsObject implements Serializable {

    public String not_id,reg_user_id,wal_user_id,notification_txt,mera_banda_point,order_id;

    public PointsObject(){
        not_id = "";
        reg_user_id = "";
        wal_user_id = "";
        notification_txt = "";
        mera_banda_point = "";
        order_id ="";
    }
}
