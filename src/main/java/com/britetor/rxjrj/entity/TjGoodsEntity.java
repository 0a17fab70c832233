/*
 * Holds a response of a code, a message and a list of Data entries made only of String fields.
 * Both classes print their public fields by reflection, so the outer toString lists every entry
 * through Data.toString. Data is an inner, non-static class, so creating one with new needs an
 * enclosing instance.
 */
package com.britetor.rxjrj.entity;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class TjGoodsEntity implements Serializable {

    public int code;
    public String msg;
    /**
     * A null list prints as "data=null" without breaking toString.
     */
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
        // Only the final comma is trimmed; the length check returns "TjGoodsEntity[]" when there
        // are no public fields, avoiding substring(0, -1).
        return getClass().getSimpleName()+"["+(fields.length==0?"":desString.substring(0, desString.length()-1))+"]";
    }

    public class Data implements Serializable
    {

        /**
         * Every Data field is a String and is null until set.
         */
        public String id;
        public String title;
        public String content;
        public String image;
        public String tjType;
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
        public String remark;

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
