/*
 * Holds a message, token values and int timing values as public fields, with a toString that
 * prints every public field by reflection as name=value pairs joined by a newline and comma.
 */
package com.britetor.rxjrj.entity;

import java.io.Serializable;
import java.lang.reflect.Field;

public class UserOpenidEntity   implements Serializable {

    public int ret;
    public String msg;
    public String access_token;
    public String pay_token;
    public String pf;
    public int expires_in;
    /**
     * expires_time is a Long wrapper and stays null when absent, while the int fields read 0.
     */
    public Long expires_time;
    public String pfkey;
    public int login_cost;
    public int query_authority_cost;
    public int authority_cost;
    public String openid;








    @Override
    public String toString() {
        String desString = "";
        Field[] fields = getClass().getFields();
        for (Field field : getClass().getFields()) {
            try {
                desString += field.getName()+"="+field.get(this)+"\n"+",";
            } catch (Exception e) { }
        }
        // Cutting the last character drops only the trailing comma; the length check avoids
        // substring(0, -1) when there are no public fields.
        return getClass().getSimpleName()+"["+(fields.length==0?"":desString.substring(0, desString.length()-1))+"]";
    }


}
