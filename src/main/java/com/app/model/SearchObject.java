/*
 * Carries product-category, service-category and product fields side by side in one serializable
 * type, plus a type string; a reader picks the set it needs and ignores the rest. Every string
 * starts empty and sub_catagory starts at 0, so unused fields are blank rather than null.
 */
package com.app.model;

import java.io.Serializable;

public class SearchObject implements Serializable {
    public String product_cat_id,product_parent_id,product_cat_name,product_cat_icon;
    public String service_cat_id,service_parent_id,service_cat_name,service_cat_icon,service_image,service_video;
    public String service_description,service_key_advantages,created_at,is_delete;
    public int sub_catagory;
    public String product_id,product_category,product_name,product_price,product_description,product_image,type;


    public SearchObject(){
        product_cat_id="";
        product_parent_id="";
        product_cat_name="";
        product_cat_icon="";
        service_cat_id="";
        service_parent_id="";
        service_cat_name="";
        service_cat_icon="";
        service_image="";
        service_video="";
        service_description="";
        service_key_advantages="";
        created_at="";
        is_delete="";
        sub_catagory=0;
        product_id="";
        product_category="";
        product_name="";
        product_price="";
        product_description="";
        product_image="";
        type="";
    }

}
