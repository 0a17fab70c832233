/*
 * Holds a response whose data is a list of region rows. Each row has an id, a parent pid, names, a
 * sort order, a level, optional lon and lat coordinates and a status. Rows link to their parents
 * only through pid values, so building a tree means matching each pid against an id. Both classes
 * print through the shared reflection toString.
 */
package com.britetor.rxjrj.entity;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class ProvinceEntity implements Serializable {

    public int code;
    public String msg;
    public List<Data> data;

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
        public int id;
        public int pid;
        public String name;
        public String shortName;
        public int sort;
        public int level;
        /**
         * lon and lat are Double and stay null when absent, while the int fields read 0.
         */
        public Double lon;
        public Double lat;
        public int status;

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
