/*
 * Maps a goods-by-category reply: code, msg and a Data page carrying paging counters and a list of
 * Records. Each record is a goods item whose prices, flags and ids all arrive as text. Each level
 * prints its own public fields reflectively, and the records list prints each record in turn.
 */
package com.britetor.rxjrj.entity;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class CategoryGoodsEntity implements Serializable {


    /**
     * code : 0
     * msg : 成功！
     */

    public int code;
    public String msg;
    public Data data;

    @Override
    public String toString() {
        String fields = "";

        Class clazz = this.getClass();

        Field[] fieldArr = clazz.getFields();

        for(Field f : clazz.getFields()){
            try {
                fields += f.getName() + "=" +  f .get(this)+ "\n,";
            } catch (Exception e) {}
        }

        return clazz.getSimpleName()  + "[" + ( fieldArr.length ==0 ? "" : fields.substring(0, fields.length() - 1)) + "]";

    }

    /**
     * The sample counters agree with pages = ceil(total / size): 21 items at 100 per page fit on 1
     * page, and current is also 1.
     */
    public class Data implements Serializable {
        /**
         * total : 21
         * size : 100
         * current : 1
         * searchCount : true
         * pages : 1
         * offset : 1
         * limit : 100
         * asc : false
         * offsetCurrent : 0
         * openSort : true
         */

        public int total;
        public int size;
        public int current;
        /**
         * searchCount, asc and openSort are Boolean wrappers and stay null when absent.
         */
        public Boolean searchCount;
        public int pages;
        public int offset;
        public int limit;
        public Boolean asc;
        public int offsetCurrent;
        public Boolean openSort;
        /**
         * A missing records key leaves this null and an empty list means no goods on the page, so
         * check both before iterating.
         */
        public List<Records> records;

        @Override
        public String toString() {
            String fields = "";

            Class clazz = this.getClass();

            Field[] fieldArr = clazz.getFields();

            for(Field f : clazz.getFields()){
                try {
                    fields += f.getName() + "=" +  f .get(this)+ "\n,";
                } catch (Exception e) {}
            }

            return clazz.getSimpleName()  + "[" + ( fieldArr.length ==0 ? "" : fields.substring(0, fields.length() - 1)) + "]";

        }

        /**
         * Every field is a String, including price, oldPrice, isTop and isTuijian, so parse before
         * any arithmetic or ordering; as text, "200" sorts after "1000".
         */
        public class Records implements Serializable {
            /**
             * isTuijian : 0
             * goodsName : 会员年卡
             * creatorId : 0
             * price : 200
             * ensureAmount : 1
             * category : 1
             * oldPrice : 500
             * isTop : 0
             * creatorIp : 0
             * validity : 1
             * pic : https://img3.doubanio.com/view/photo/m_ratio_poster/public/p480747492.jpg
             * creatorTime : 2018-07-20 16:21:20
             * creator : admin
             * goodsDesc : --法外狂徒
             * id : 1
             */

            public String isTuijian;
            public String goodsName;
            public String creatorId;
            public String price;
            public String ensureAmount;
            public String category;
            public String oldPrice;
            public String isTop;
            public String creatorIp;
            public String validity;
            public String pic;
            public String creatorTime;
            public String creator;
            public String goodsDesc;
            public String id;

            /**
             * A record prints all fifteen text fields, each as name=value followed by a newline.
             */
            @Override
            public String toString() {
                String fields = "";

                Class clazz = this.getClass();

                Field[] fieldArr = clazz.getFields();

                for(Field f : clazz.getFields()){
                    try {
                        fields += f.getName() + "=" +  f .get(this)+ "\n,";
                    } catch (Exception e) {}
                }

                return clazz.getSimpleName()  + "[" + ( fieldArr.length ==0 ? "" : fields.substring(0, fields.length() - 1)) + "]";

            }

        }
    }
}
