/*
 * Holds a response of a code, a message and a list of Data entries. Both classes print their
 * public fields by reflection, so the outer toString lists each entry through Data.toString. Data
 * is an inner, non-static class, so creating one with new needs an enclosing instance.
 */
package com.britetor.rxjrj.entity;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class YwgoodsEntity implements Serializable {

    public int code;
    public String msg;
    public List<Data> data;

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

    public class Data implements Serializable
    {

        public String id;
        public String goodsName;
        public String goodsPic;
        public String goodsDesc;
        public String goodsNeednum;
        /**
         * Both prices are held as Strings here, not numbers.
         */
        public String goodsPrice;
        public String goodsFinalPrice;
        public String goodsHot;
        public String goodsProgress;
        public String goodsPeriod;
        public String creator;
        public String creatorId;
        public String creatorIp;
        public String creatorTime;
        public String limit;
        public String page;
        public String cid;
        public String ext1;
        /**
         * ext2 is a primitive int and reads 0 when absent, unlike the String ext fields, which
         * stay null.
         */
        public int ext2;
        /**
         * ext3 is a Double wrapper that stays null when absent; unboxing a null one into a double
         * throws NullPointerException.
         */
        public Double ext3;
        public String ext4;
        public String validity;
        public String remark;
        /**
         * Starts as the text "0" for every new Data, so it prints "0" instead of null until set.
         */
        public String currentPerson="0";
        public String rewardTime;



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
    }
}
