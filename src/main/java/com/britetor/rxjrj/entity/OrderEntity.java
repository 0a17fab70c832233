/*
 * Holds a paged order list. Data carries counters such as total, size, current and pages, plus a
 * list of Records. Each record carries order fields and embeds the goods it refers to as a
 * ShopGoods object. amount, num and status arrive as strings, while ShopGoods keeps its price
 * texts alongside int day bounds. Printing the outer entity recurses through Data, each record and
 * its ShopGoods, since every class shares the same reflection-based toString.
 */
package com.britetor.rxjrj.entity;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class OrderEntity implements Serializable {

    public int code;
    public String msg;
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
        /**
         * All counters are int, so any left unset read 0. pages is only stored here and is never
         * computed from total and size.
         */
        public int total;
        public int size;
        public int current;
        public int limit;
        public Boolean asc;
        public Boolean searchCount;
        public Boolean openSort;
        public int offsetCurrent;
        public int offset;
        public int pages;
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
            public String goodsId;
            public String amount;
            /**
             * The name is used as spelled, and toString prints it as addresId, so renaming the
             * field changes that output.
             */
            public String addresId;
            public String num;
            public String status;
            public String validity;
            /**
             * shopGoods is a nested object, so a record's printed text embeds the full
             * ShopGoods[...] string, newlines included, or null when unset.
             */
            public ShopGoods shopGoods;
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

            /**
             * ShopGoods is an inner class of Records, three levels below OrderEntity, so creating
             * one with new takes a Records instance as its enclosing object.
             */
            public class ShopGoods implements Serializable {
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
                 * minDay and maxDay are int here, so unset values read 0. The Integer versions in
                 * HomesDataEntity's Tuijians stay null instead.
                 */
                public int minDay;
                public int maxDay;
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
                    // A ShopGoods with only goodsName set still lists every public field, printing
                    // null for each string, 0 for minDay and maxDay, and one comma fewer than the
                    // number of fields.
                    return this.getClass().getSimpleName() + "[" + (fields.length == 0 ? s : s.substring(0, s.length() - 1)) + "]";
                }
            }
        }
    }
}
