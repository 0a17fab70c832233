/*
 * Holds a result payload together with status flags, a code and a message; the payload Data pairs
 * one Goods object with a list of GoodsItems. The three inner classes and the outer class all
 * print themselves by reflecting over their public fields. The outer toString therefore descends
 * into Data, then into goods and each entry of goodsItems.
 */
package com.britetor.rxjrj.entity;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class GoodsItemEntity implements Serializable {


    public Data data;
    /**
     * error, failed and success are separate Boolean wrappers, and nothing in this class keeps
     * them consistent. Each may be null, so unboxing needs a check.
     */
    public Boolean error;
    public String customs;
    public Boolean failed;
    /**
     * is_alert and code are int and read 0 when unset, unlike the Boolean flags, which read null.
     */
    public int is_alert;
    public String extra;
    public int code;
    public String msg;
    public Boolean success;

    public class Data implements Serializable{
        public Goods goods;
        /**
         * Declared as ArrayList rather than List, so only an ArrayList or a subclass of it can be
         * assigned. It prints as the list's own [a, b] text.
         */
        public ArrayList<GoodsItems> goodsItems;

        public class Goods implements Serializable{
            public String creator;
            public String creatorId;
            public String creatorTime;
            public String ext1;
            public String ext2;
            public String ext3;
            public String ext4;
            public String id;
            public String remark;
            public String goodsType;
            /**
             * price is a Double here but an int in HomeDataEntity's Goods, so moving a value
             * between them needs conversion. Here it may also be null.
             */
            public Double price;
            public String itemCount;
            public String goodsCategoryType;
            public String goodsName;
            public String helpUrl;
            public String page;
            public String validity;
            public String limit;
            public String creatorIp;
            public String categoryId;
            public String categoryName;
            public String image;

            @Override
            public String toString() {
                String r = "";
                Field[] fields=this.getClass().getFields();//获取Class对象的所有属性
                for(Field f : this.getClass().getFields()){
                    try {
                        r += (f.getName() + "=" + f.get(this) + "\n,");
                    }catch (Exception e){

                    }
                }


                return this.getClass().getSimpleName()+"["+(fields.length==0?r:r.substring(0, r.length() - 1)) +"]";
            }

        }

        public class GoodsItems implements Serializable{
            public String creator;
            public String creatorId;
            public String creatorTime;
            public String ext1;
            public String ext2;
            public String ext3;
            public String ext4;
            public String id;
            public String remark;
            public String goodsId;
            public String validity;
            public String limit;
            public String creatorIp;
            public String goodsName;
            public String itemName;
            public String page;
            /**
             * needScore is the only int among the GoodsItems fields, which are otherwise Strings,
             * so an item without it reads 0, not null.
             */
            public int needScore;

            @Override
            public String toString() {
                String r = "";
                Field[] fields=this.getClass().getFields();//获取Class对象的所有属性
                for(Field f : this.getClass().getFields()){
                    try {
                        r += (f.getName() + "=" + f.get(this) + "\n,");
                    }catch (Exception e){

                    }
                }


                return this.getClass().getSimpleName()+"["+(fields.length==0?r:r.substring(0, r.length() - 1)) +"]";
            }

        }

        @Override
        public String toString() {
            String r = "";
            Field[] fields=this.getClass().getFields();//获取Class对象的所有属性
            for(Field f : this.getClass().getFields()){
                try {
                    r += (f.getName() + "=" + f.get(this) + "\n,");
                }catch (Exception e){

                }
            }


            return this.getClass().getSimpleName()+"["+(fields.length==0?r:r.substring(0, r.length() - 1)) +"]";
        }
    }

    /**
     * The result has the shape
     * GoodsItemEntity[data=Data[goods=Goods[...]\n,goodsItems=[GoodsItems[...]\n]]\n,...], with
     * fields in whatever order getFields returns.
     */
    @Override
    public String toString() {
        String r = "";
        Field[] fields=this.getClass().getFields();//获取Class对象的所有属性
        for(Field f : this.getClass().getFields()){
            try {
                r += (f.getName() + "=" + f.get(this) + "\n,");
            }catch (Exception e){

            }
        }


        return this.getClass().getSimpleName()+"["+(fields.length==0?r:r.substring(0, r.length() - 1)) +"]";
    }
}
