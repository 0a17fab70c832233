/*
 * Holds a paged product listing. Data keeps totalPage, pageSize, totalRow and pageNumber, plus a
 * list whose entries each pair one Store with that store's Products. Within Data the simple name
 * List refers to the member class Data.List, because java.util.List is not imported, and ArrayList
 * is the only collection type used. Every class prints through the same reflection loop, so
 * printing the entity descends into each store and product.
 */
package com.britetor.rxjrj.entity;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class ProductDataEntity implements Serializable {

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
        public int totalPage;
        public int pageSize;
        public int totalRow;
        public int pageNumber;
        /**
         * ArrayList<List> holds Data.List entries, each grouping one store with its products. It
         * stays null until assigned.
         */
        public ArrayList<List> list;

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
         * Inside Data and its members the name List means this class, so code here that needs the
         * collection interface must write java.util.List in full.
         */
        public class List implements Serializable {
            public Store store;
            public ArrayList<Products> products;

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

            public class Store implements Serializable {
                /**
                 * id, productStoreId and userId are int and read 0 when unset. Products also carry
                 * productStoreId, so a product can be matched to a Store by equal values.
                 */
                public int id;
                public String version;
                public String createTime;
                public String updateTime;
                public int productStoreId;
                public int userId;
                public String businessStartTime;
                public String businessEndTime;
                public String storeName;
                public String storeLogo;
                public String realName;
                public String cardNo;
                public String phone;
                public String companyName;
                /**
                 * orderMinAmount is an int and holds no fraction, like price and marketPrice in
                 * Products.
                 */
                public int orderMinAmount;
                public String storeLogoTemp;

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

            public class Products implements Serializable {
                public int id;
                public String version;
                public String createTime;
                public String updateTime;
                public int productStoreId;
                public int productCategoryId;
                public String sn;
                public String name;
                /**
                 * isMarketable is a Boolean that may be null, while isRecommend is an int flag
                 * that reads 0 when unset.
                 */
                public Boolean isMarketable;
                public String caption;
                public String thumbnail;
                public String thumbnailTemp;
                public int price;
                public int marketPrice;
                public int stock;
                public int sales;
                public int isRecommend;
                public int sortNum;
                public String parameterValue;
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
}
