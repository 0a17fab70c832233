/*
 * Holds a status response whose data list carries Data entries of three String fields. Both
 * classes print their public fields by reflection, so the outer toString lists each entry through
 * Data.toString. Data is an inner, non-static class, so creating one with new needs an enclosing
 * instance.
 */
package com.britetor.rxjrj.entity;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class ShuoShuoEntity implements Serializable {


    /**
     * Boolean status fields stay null when unset, while code and is_alert read 0.
     */
    public Boolean success;
    public int code;
    public String msg;
    public String customs;
    public String extra;
    public Boolean error;
    public Boolean failed;
    public int is_alert;
    public List<Data> data;

    @Override
    public String toString() {
        String desString = "";
        Field[] fields = getClass().getFields();
        for (Field field : getClass().getFields()) {
            try {
                desString += field.getName()+"="+field.get(this)+"\n"+",";
            } catch (Exception e) { }
        }
        return getClass().getSimpleName()+"["+(fields.length==0?"":desString.substring(0, desString.length()-1))+"]";
    }

    public class Data implements Serializable
    {

        public String tid;
        public String createTime;
        public String content;

        @Override
        public String toString() {
            String desString = "";
            Field[] fields = getClass().getFields();
            for (Field field : getClass().getFields()) {
                try {
                    // A field whose read throws is left out; null values print as "null".
                    desString += field.getName()+"="+field.get(this)+"\n"+",";
                } catch (Exception e) { }
            }
            // With tid=7 and content=hi the result is "Data[tid=7\n,content=hi\n]", field order
            // following getFields.
            return getClass().getSimpleName()+"["+(fields.length==0?"":desString.substring(0, desString.length()-1))+"]";
        }

    }
}
