/*
 * Holds a paged response of order records, with a code and an is_alert flag but no message field.
 * Data keeps the paging counters and a list of Records. Each record has an order id, a goods item
 * reference and name, a type, a status with a text form in orderStatusStr, a price, a phone, a
 * score total and generic ext slots. The classes print themselves through the shared reflection
 * loop, from the entity down to every record.
 */
package com.britetor.rxjrj.entity;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class OrderdzwEntity implements Serializable {

    public int code;
    /**
     * Both are plain ints and default to 0 when unset.
     */
    public int is_alert;
    public Data data;
    @Override
    public String toString() {
        String s = "";
        Field fields[] = this.getClass().getFields();
        for (Field f : this.getClass().getFields()) {
            try {
                s += f.getName() + "=" + f.get(this) + "\n,";
            } catch (Exception e) {
            }
        }
        return this.getClass().getSimpleName() + "[" + (fields.length == 0 ? s : s.substring(0, s.length() - 1)) + "]";
    }

    public class Data implements Serializable {
        public int total;
        public int size;
        public int current;
        public int limit;
        public String orderByField;
        public Boolean searchCount;
        public Boolean openSort;
        public int offset;
        public int pages;
        /**
         * records stays null until set, so printing shows records=null and iterating it needs a
         * null check.
         */
        public List<Records> records;

        @Override
        public String toString() {
            String s = "";
            Field fields[] = this.getClass().getFields();
            for (Field f : this.getClass().getFields()) {
                try {
                    s += f.getName() + "=" + f.get(this) + "\n,";
                } catch (Exception e) {
                }
            }
            return this.getClass().getSimpleName() + "[" + (fields.length == 0 ? s : s.substring(0, s.length() - 1)) + "]";
        }

        public class Records implements Serializable {
            public String id;
            public String creatorTime;
            public String userId;
            public String orderId;
            public String goodsItemId;
            public String orderType;
            public String totalScore;
            public String goodsName;
            public String price;
            public String phone;
            public String validity;
            public String goodsItem;
            /**
             * orderStatus and orderStatusStr are independent strings. Nothing in this class keeps
             * them consistent, so both must be set together.
             */
            public String orderStatus;
            public String orderStatusStr;
            public String creatorIp;
            public String ext1;
            public String ext2;
            public String ext3;
            public String ext4;
            public String creator;
            public String creatorId;
            public String remark;
            public String limit;
            public String page;
            @Override
            public String toString() {
                String s = "";
                Field fields[] = this.getClass().getFields();
                for (Field f : this.getClass().getFields()) {
                    try {
                        s += f.getName() + "=" + f.get(this) + "\n,";
                    } catch (Exception e) {
                    }
                }
                return this.getClass().getSimpleName() + "[" + (fields.length == 0 ? s : s.substring(0, s.length() - 1)) + "]";
            }
        }
    }
}
