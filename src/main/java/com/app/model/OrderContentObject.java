/*
 * Carries one line of an order as public strings, with dates, times and price kept as text; the
 * constructor starts every field as an empty string.
 */
package com.app.model;

import java.io.Serializable;

public class OrderContentObject implements Serializable {
    public String order_status,job_date,starttime,endtime,product_cat_name
    ,product_name,product_description,product_price,service_cat_name;

    public OrderContentObject(){
        order_status="";
        job_date="";
        starttime="";
        endtime="";
        product_cat_name="";
        product_name="";
        product_description="";
        product_price="";
        service_cat_name="";
    }

}
