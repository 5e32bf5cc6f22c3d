/*
 * Serializable product holder with public fields; price, total price and quantity are text
 * starting at "0", other strings start empty, and isChecked starts false.
 */
package com.app.model;

import java.io.Serializable;

public class ProductObject implements Serializable {
    public String product_id,product_name,product_description,product_price,product_total_price,product_category;
    public String product_parent_id,product_quantity;
    public boolean isChecked;

    public ProductObject(){
        product_id="";
        product_name="";
        product_description="";
        product_price="0";
        product_total_price="0";
        isChecked = false;
        product_category="";
        product_parent_id="";
        product_quantity="0";
    }

}
