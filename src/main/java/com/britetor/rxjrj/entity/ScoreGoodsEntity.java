/*
 * Holds a status response whose single Data object wraps a list of ScoreGoods entries. Each class
 * prints its public fields by reflection, so the outer toString reaches every entry through the
 * list's elements. Data and ScoreGoods are inner, non-static classes, so each needs an enclosing
 * instance to be created with new.
 */
package com.britetor.rxjrj.entity;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class ScoreGoodsEntity implements Serializable {

    /**
     * The Boolean status fields are null when unset; code and is_alert read 0.
     */
    public Boolean success;
    public int code;
    public String msg;
    public String customs;
    public String extra;
    public Boolean error;
    public Boolean failed;
    public int is_alert;
    public Data data;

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

        /**
         * A null list prints as "scoreGoods=null" and does not break toString.
         */
        public List<ScoreGoods> scoreGoods;

        @Override
        public String toString() {
            String desString = "";
            Field[] fields = getClass().getFields();
            for (Field field : getClass().getFields()) {
                try {
                    desString += field.getName()+"="+field.get(this)+"\n"+",";
                } catch (Exception e) { }
            }
            // Only the trailing comma is trimmed, so the output ends with a newline just before
            // "]".
            return getClass().getSimpleName()+"["+(fields.length==0?"":desString.substring(0, desString.length()-1))+"]";
        }

        public class ScoreGoods implements Serializable{

            public String id;
            /**
             * price and score are Double wrappers that stay null when absent; unboxing a null one
             * into a double throws NullPointerException.
             */
            public Double price;
            public Double score;
            public String remark;
            public String creator;
            public String creatorId;
            public String creatorIp;
            public String creatorTime;
            public String limit;
            public String page;
            public String ext1;
            public String ext2;
            public String ext3;
            public String ext4;
            public String validity;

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

        }
    }
}
