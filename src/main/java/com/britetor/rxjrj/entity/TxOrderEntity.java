/*
 * Holds a paged response: a code, a message and one Data object with paging values and a list of
 * Records. Each class prints its public fields by reflection, so the outer toString walks into
 * Data and each record. Data and Records are inner, non-static classes, so each needs an enclosing
 * instance to be created with new.
 */
package com.britetor.rxjrj.entity;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class TxOrderEntity implements Serializable {

    public int code;
    public String msg;
    public Data data;

    @Override
    public String toString() {
        String desString = "";
        Field[] fields = getClass().getFields();
        for (Field field : getClass().getFields()) {
            try {
                // Each field is appended as name=value, newline, comma; a field whose read throws
                // is skipped silently.
                desString += field.getName()+"="+field.get(this)+"\n"+",";
            } catch (Exception e) { }
        }
        // The last character cut is that trailing comma, so the output ends with a newline just
        // before "]".
        return getClass().getSimpleName()+"["+(fields.length==0?"":desString.substring(0, desString.length()-1))+"]";
    }

    public class Data implements Serializable
    {

        /**
         * Paging ints default to 0 when absent, so a missing value reads like a real 0; asc,
         * openSort and searchCount are Boolean and stay null instead.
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

            /**
             * All Records fields are Strings, including the amount and status values, so any
             * arithmetic or comparison on them needs parsing first.
             */
            public String id;
            public String userId;
            public String userName;
            public String finalAmount;
            public String txDesc;
            public String zfbAcount;
            public String txStatus;
            public String txAmount;
            public String txTax;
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
