/*
 * Holds a parsed response made of a status code, a message and a Data payload with lists of Tops
 * items, Tuijians items and plain notice strings. Every class here keeps its state in public
 * fields, is Serializable and overrides toString with the same reflection loop. Printing the outer
 * object therefore prints its nested Data, and through List.toString each item in turn. The nested
 * classes are non-static inner classes, so creating one with new needs an instance of the class
 * that encloses it.
 */
package com.britetor.rxjrj.entity;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class HomesDataEntity implements Serializable {
    public int code;
    public String msg;
    public Data data;

    @Override
    public String toString() {
        String s = "";
        // getFields returns only public fields, including inherited ones, and the reflection API
        // gives them in no fixed order, so the printed order of entries is not guaranteed.
        Field fields[] = this.getClass().getFields();
        for (Field f : this.getClass().getFields()) {
            try {
                // Each field becomes name=value followed by a newline and a comma. A null value
                // prints as null, and a nested object is printed through its own toString. A field
                // whose read throws is left out silently.
                s += f.getName() + "=" + f.get(this) + "\n,";
            } catch (Exception e) {
            }
        }
        // With code=0, msg="ok" and data=null, s ends in "data=null\n,". substring drops only the
        // final comma, giving HomesDataEntity[code=0\n,msg=ok\n,data=null\n] in whatever order
        // getFields used. With no public fields s stays empty and is used as is, which avoids
        // substring(0, -1).
        return this.getClass().getSimpleName() + "[" + (fields.length == 0 ? s : s.substring(0, s.length() - 1)) + "]";
    }

    public class Data implements Serializable {
        public List<Tops> tops;
        public List<Tuijians> tuijians;
        public List<String> notices;

        @Override
        public String toString() {
            String s = "";
            // The hidden reference an inner class keeps to its enclosing instance is not public,
            // so getFields never returns it and it is never printed.
            Field fields[] = this.getClass().getFields();
            for (Field f : this.getClass().getFields()) {
                try {
                    s += f.getName() + "=" + f.get(this) + "\n,";
                } catch (Exception e) {
                }
            }
            return this.getClass().getSimpleName() + "[" + (fields.length == 0 ? s : s.substring(0, s.length() - 1)) + "]";
        }

        public class Tops implements Serializable {
            public String id;
            public String creatorTime;
            public String creator;
            public String creatorId;
            public String creatorIp;
            public String validity;
            public String goodsName;
            public String category;
            public String goodsDesc;
            public String price;
            public String ensureAmount;
            public String oldPrice;
            public String pic;
            public String isTuijian;
            public String isTop;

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

        public class Tuijians implements Serializable {
            public String id;
            public String creatorTime;
            public String creator;
            public String creatorId;
            public String creatorIp;
            public String validity;
            public String remark;
            public String goodsName;
            public String category;
            public String goodsDesc;
            public String price;
            public String ensureAmount;
            public String oldPrice;
            public String pic;
            public String isTuijian;
            public String isTop;
            /**
             * minDay and maxDay are Integer, so an item where they were never set holds null and
             * prints null rather than 0.
             */
            public Integer minDay;
            public Integer maxDay;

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
