/*
 * Holds a paged response: a status code, three nullable Boolean outcome flags, a message, an
 * is_alert int, extra and customs strings, and a Data page. Data carries paging counters and a
 * list of Records, each a text entry with title, content, image and type fields. All three classes
 * print themselves through the same reflection loop, so printing the outer object walks down
 * through Data and every record.
 */
package com.britetor.rxjrj.entity;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class MessageEntity implements Serializable {

    public int code;
    /**
     * These are Boolean wrappers rather than boolean, so an unset flag stays null and prints null.
     * Unboxing one in a condition while it is null throws NullPointerException.
     */
    public Boolean success;
    public Boolean failed;
    public Boolean error;
    public String msg;
    /**
     * is_alert is a plain int, so when unset it reads 0, the same as an explicit 0.
     */
    public int is_alert;
    public String extra;
    public Data data;
    public String customs;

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
        public String orderByField;
        public Boolean asc;
        public Boolean searchCount;
        public Boolean openSort;
        public int offsetCurrent;
        public int offset;
        public int pages;
        public String condition;
        public int limit;
        /**
         * records is null until assigned, so printing shows records=null and iterating it needs a
         * null check. The int counters above default to 0 instead.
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
            public String creator;
            public String creatorId;
            public String title;
            public String content;
            public String remark;
            public String userId;
            /**
             * limit and page are strings here, unlike the int limit on Data.
             */
            public String limit;
            public String page;
            public String ext1;
            public String ext2;
            public String ext3;
            public String ext4;
            public String validity;
            public String type;
            public String image;
            public String creatorIp;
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
