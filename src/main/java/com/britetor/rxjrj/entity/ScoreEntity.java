/*
 * Holds a status response whose single Data object carries paging values and a list of Records.
 * All three classes expose public fields only and print themselves by reflection, so the outer
 * toString walks into Data and each record in turn. Data and Records are inner, non-static classes
 * tied to an enclosing instance when created with new.
 */
package com.britetor.rxjrj.entity;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class ScoreEntity implements Serializable {

    /**
     * success, error and failed are Boolean wrappers and stay null when absent, unlike code and
     * is_alert which default to 0.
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
                // A field whose read throws is skipped without notice; the others are joined as
                // name=value, newline, comma.
                desString += field.getName()+"="+field.get(this)+"\n"+",";
            } catch (Exception e) { }
        }
        // The length check guards the empty case, where the result is just "ScoreEntity[]" and
        // substring(0, -1) would otherwise throw.
        return getClass().getSimpleName()+"["+(fields.length==0?"":desString.substring(0, desString.length()-1))+"]";
    }

    public class Data implements Serializable
    {

        /**
         * Paging ints default to 0 when unset; the Boolean flags below stay null.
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

        public class Records implements Serializable{

            public String id;
            public String userId;
            public String phone;
            public String content;
            /**
             * rechargeNum is the only int in Records, so it reads 0 when absent while every other
             * field stays null.
             */
            public int rechargeNum;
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
