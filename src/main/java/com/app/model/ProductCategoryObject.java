/*
 * Serializable category holder whose strings start empty, except number_of_products, which starts
 * as "0" rather than blank.
 */
package com.app.model;

import java.io.Serializable;

public class ProductCategoryObject implements Serializable {

    public String product_cat_id,product_cat_name,product_cat_icon,
    number_of_products;

    public ProductCategoryObject(){
        product_cat_id="";
        product_cat_name="";
        product_cat_icon="";
        number_of_products="0";
    }
}
