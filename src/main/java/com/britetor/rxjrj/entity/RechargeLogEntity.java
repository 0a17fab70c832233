/*
 * Holds a paged response: a code, a message and one Data object whose records list carries Records
 * entries. Every class exposes public fields only and renders itself by reflection in toString, so
 * the outer toString cascades into Data and then into each record. The nested classes are inner,
 * non-static classes, so each needs an enclosing instance to be created with new.
 */
package com.britetor.rxjrj.entity;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class RechargeLogEntity implements Serializable {

    public int code;
    public String msg;
    /**
     * A null data prints as "data=null" instead of making toString fail.
     */
    public RechargeLogEntity.Data data;

    @Override
    public String toString() {
        String desString = "";
        Field[] fields = getClass().getFields();
        for (Field field : getClass().getFields()) {
            try {
                desString += field.getName()+"="+field.get(this)+"\n"+",";
            } catch (Exception e) { }
        }
        // With code=0 and msg=ok the result is "RechargeLogEntity[code=0\n,msg=ok\n,data=...\n]",
        // the final comma having been cut off.
        return getClass().getSimpleName()+"["+(fields.length==0?"":desString.substring(0, desString.length()-1))+"]";
    }

    public class Data implements Serializable
    {

        /**
         * The paging values are plain ints, so an absent value reads 0 and cannot be told apart
         * from a real 0; asc, openSort and searchCount are Boolean and stay null instead.
         */
        public int total;
        public int size;
        public int current;
        public String orderByField;
        public Boolean asc;
        public Boolean openSort;
        public Boolean searchCount;
        public String condition;
        public int pages;
        public int offset;
        public int offsetCurrent;
        public int limit;
        public List<Records> records;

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

        /**
         * Every Records field is a String, so each one is null until set and prints as "null".
         */
        public class Records implements Serializable{

            public String id;
            public String userId;
            public String phone;
            public String content;
            public String liushuiNum;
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
