/*
 * Serializable holder whose product and service fields sit beside a type and title; all seven
 * strings start empty, never null.
 */
package com.app.model;

import java.io.Serializable;

public class SliderObject implements Serializable {

    public String product_id,product_image,type,title;
    public String sub_cat_count,service_cat_id,service_image;

    public SliderObject(){
        product_id="";
        product_image="";
        type="";
        title="";
        sub_cat_count="";
        service_cat_id="";
        service_image="";

    }
}
