/*
 * Maps a paged product query: code and msg, a Data page with counters and a list of Products, and
 * a ProductStore under each product. The toString at each of the four levels reflects over that
 * level's public fields. It reaches the next level down through the field values, so printing the
 * root renders every page, product and store. Absent int fields read 0; absent object and text
 * fields read null.
 */
package com.britetor.rxjrj.entity;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class CategortyProduct implements Serializable {

    /**
     * code : 1
     * msg : success
     */

    public int code;
    public String msg;
    public Data data;

    /**
     * Output order follows getFields, which Java does not promise to match declaration order.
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

    /**
     * The sample counters fit totalPage = ceil(totalRow / pageSize): 28 rows at 5 a page is 5.6,
     * rounded up to 6, with pageNumber counting from 1.
     */
    public class Data implements Serializable {
        /**
         * totalPage : 6
         * pageSize : 5
         * totalRow : 28
         * pageNumber : 1
         */

        public int totalPage;
        public int pageSize;
        public int totalRow;
        public int pageNumber;
        public List<Products> products;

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
         * Prices are int: the sample's 1230 and 1200 fit, but there is no room for fractional
         * amounts.
         */
        public class Products implements Serializable {
            /**
             * caption : DELL-DELLP2
             * parameterValue : [{"defaultValue":"","regulars":"","k":"颜色","v":"白色"}]
             * productCategoryId : 25
             * createTime : 2018-05-22 14:05:03
             * version : 5b0180fd90f54604
             * isRecommend : 0
             * sn : 21168
             * marketPrice : 1230
             * id : 25
             * price : 1200
             * updateTime : 2018-06-01 12:20:29
             * isMarketable : true
             * sortNum : 111
             * sales : 0
             * stock : 6888
             * name : DELL-DELLP2
             * productStoreId : 5
             * thumbnail : null
             */

            public String caption;
            /**
             * Declared as a String; the key/value array shown in the sample is not modeled as
             * objects in this class.
             */
            public String parameterValue;
            public int productCategoryId;
            public String createTime;
            public String version;
            public int isRecommend;
            public String sn;
            public int marketPrice;
            public int id;
            public int price;
            public String updateTime;
            /**
             * Boolean wrapper, null when the reply omits it.
             */
            public Boolean isMarketable;
            public int sortNum;
            public int sales;
            public int stock;
            public String name;
            public int productStoreId;
            public String thumbnail;
            /**
             * Nested store object; null when a product arrives without one.
             */
            public ProductStore productStore;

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
             * Mostly text, including longitude and latitude, so numeric use needs parsing. userId,
             * orderMinAmount, id and productStoreId are int and read 0 when absent.
             */
            public class ProductStore implements Serializable {

                public String businessStartTime;
                public String createTime;
                public String storeName;
                public String addressName;
                public String longitude;
                public String cityName;
                public String storeLogoTemp;
                public String version;
                public String provinceName;
                public String companyName;
                public int userId;
                public int orderMinAmount;
                public int id;
                public String latitude;
                public String realName;
                public String updateTime;
                public String countyName;
                public String businessEndTime;
                public int productStoreId;
                public String phone;
                public String storeLogo;
                public String cardNo;

                /**
                 * Deepest level: its fields are text or int only, so nothing further nests in its
                 * output.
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
}
