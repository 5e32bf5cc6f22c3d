/*
 * Serializable service detail: four text fields starting empty and a list of key-advantage strings
 * that starts as an empty list rather than null.
 */
package com.app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ServiceDetailObject implements Serializable {
    public String service_cat_id,service_cat_name,youtube_code,service_description;
    public ArrayList<String> service_key_advantages;

    public ServiceDetailObject(){
        service_cat_id = "";
        service_cat_name = "";
        youtube_code = "";
        service_description = "";
        service_key_advantages = new ArrayList<>();

    }
}
