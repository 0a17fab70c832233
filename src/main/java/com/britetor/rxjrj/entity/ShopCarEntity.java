/*
 * Holds a response of a code, a message and a list of Data entries, each holding one Goods object
 * and a check flag. Every class prints its public fields by reflection, so the outer toString
 * reaches each entry and its Goods in turn. Data and Goods are inner, non-static classes, so
 * creating one with new needs an enclosing instance.
 */
package com.britetor.rxjrj.entity;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class ShopCarEntity implements Serializable {

    public int code;
    public String msg;
    public List<Data> data;

    @Override
    public String toString() {
        String desString = "";
        // getFields includes only public fields and returns them in no guaranteed order.
        Field[] fields = getClass().getFields();
        for (Field field : getClass().getFields()) {
            try {
                desString += field.getName()+"="+field.get(this)+"\n"+",";
            } catch (Exception e) { }
        }
        // For code=0 and msg=ok the buffer "code=0\n,msg=ok\n," loses its last comma, giving
        // "ShopCarEntity[code=0\n,msg=ok\n]".
        return getClass().getSimpleName()+"["+(fields.length==0?"":desString.substring(0, desString.length()-1))+"]";
    }

    public class Data implements Serializable
    {

        public String id;
        public String userId;
        public String goodsId;
        /**
         * buyNum is held as a String, not a number.
         */
        public String buyNum;
        public String creator;
        public String creatorId;
        public String creatorIp;
        public String creatorTime;
        public String ext1;
        public String ext2;
        public String ext3;
        public String ext4;
        public String validity;
        public String remark;
        /**
         * Printed inline through Goods.toString, or as "goods=null" when absent.
         */
        public Goods goods;
        /**
         * Starts false for every new Data; as a primitive it never holds null and always prints as
         * true or false in toString.
         */
        public boolean check=false;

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

        public class Goods implements Serializable{

            public String id;
            public String categoryId;
            public String goodsName;
            public String goodsPic;
            public String pics;
            public String goodsDetails;
            public String goodsDesc;
            public String goodsDetail;
            /**
             * Both prices are Double wrappers, null when absent; unboxing a null one into a double
             * throws NullPointerException.
             */
            public Double goodsPrice;
            public Double goodsFinalPrice;
            public String salesNum;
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
            public String remark;
            public String goodsPeriod;

            @Override
            public String toString() {
                String desString = "";
                Field[] fields = getClass().getFields();
                for (Field field : getClass().getFields()) {
                    try {
                        desString += field.getName()+"="+field.get(this)+"\n"+",";
                    } catch (Exception e) { }
                }
                // The length check avoids substring(0, -1) when there are no public fields,
                // returning "Goods[]" in that case.
                return getClass().getSimpleName()+"["+(fields.length==0?"":desString.substring(0, desString.length()-1))+"]";
            }

        }
    }
}
