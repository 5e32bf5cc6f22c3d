/*
 * Serializable category node; sub_services holds children of this same type, so instances nest to
 * any depth, starting as an empty list with count "0".
 */
package com.app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ServiceCategoryObject implements Serializable {
    public String service_cat_id,service_cat_name,service_cat_icon,sub_cat_count,type;
    public ArrayList<ServiceCategoryObject > sub_services;

    public ServiceCategoryObject(){
        service_cat_id="";
        service_cat_name="";
        service_cat_icon="";
        sub_cat_count="0";
        type="";
        sub_services = new ArrayList<>();

    }
}
