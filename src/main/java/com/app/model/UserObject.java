/*
 * Serializable user holder of seven public strings, including points and referral code, each
 * starting empty rather than null.
 */
package com.app.model;

import java.io.Serializable;

public class UserObject implements Serializable {

    public String user_id,first_name,last_name,name,mobile,mera_banda_point,
    referral_code;

    public UserObject(){
        user_id = "";
        first_name = "";
        last_name = "";
        name = "";
        mobile = "";
        mera_banda_point = "";
        referral_code = "";
    }
}
