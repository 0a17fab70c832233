/*
 * Holds a code, a message and a list of flat Data goods records as public fields. Both levels have
 * a reflection-based toString, so the list prints each record in turn.
 */
package com.britetor.rxjrj.entity;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class DbGoodsEntity implements Serializable {



    public int code;
    public String msg;
    public List<Data> data;

    /**
     * Every Data field is a String, including counters such as currUser and totalNeedUser, so
     * comparing or summing them needs parsing first.
     */
    public class Data implements Serializable{
        public String surplusUser;
        public String ext;
        public String creatorTime;
        public String goodsName;
        public String page;
        public String remark;
        public String dbStatus;
        public String rewardTime;
        public String id;
        public String goodsDesc;
        public String goodsPic;
        public String goodsPeriod;
        public String limit;
        public String dbProgress;
        public String currUser;
        public String validity;
        public String totalNeedUser;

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


            // Cutting one character removes the comma after the last entry's newline. When there
            // are no public fields r stays empty and is returned untouched, which avoids
            // substring(0, -1).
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
