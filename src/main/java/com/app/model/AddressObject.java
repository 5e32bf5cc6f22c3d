/*
 * Holds one address as eight public string fields read and written directly; the constructor sets
 * each to an empty string, so none starts null.
 */
package com.app.model;

import java.io.Serializable;

public class AddressObject implements Serializable {
    public String address_id;
    public String name;
    public String building;
    public String street;
    public String landmark;
    public String city_name;
    public String pin;
    public String state_name;

    public AddressObject(){
        address_id="";
        name="";
        building="";
        street="";
        landmark="";
        city_name="";
        pin="";
        state_name="";
    }

}
