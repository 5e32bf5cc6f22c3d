/*
 * Groups an order id, category type and total with its content lines; contents starts as an empty
 * list, never null.
 */
package com.app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderObject implements Serializable {
    public String order_id,category_type_id,total_amount;
    public ArrayList<OrderContentObject> contents;

    public OrderObject(){
        order_id="";
        category_type_id="";
        total_amount="";
        contents=new ArrayList<OrderContentObject>();
    }

}
