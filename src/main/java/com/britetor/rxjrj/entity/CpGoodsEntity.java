/*
 * Holds a code, a message and a list of Data records as plain public fields, with no logic besides
 * toString. Each level builds its toString by reflection over its own public fields. A list of
 * records therefore prints by calling each Data's toString in turn.
 */
package com.britetor.rxjrj.entity;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class CpGoodsEntity implements Serializable {

    public int code;
    public String msg;
    public List<Data> data;

    /**
     * Data is a non-static inner class, so creating one in code needs an enclosing CpGoodsEntity
     * (outer.new Data()), and serializing it also writes that enclosing instance through the
     * hidden outer reference.
     */
    public class Data implements Serializable{
        public String id;
        public String page;
        public String limit;
        public String remark;
        public String creator;
        public String creatorId;
        public String creatorIp;
        public String validity;
        public String ext1;
        public String ext2;
        public String ext3;
        public String ext4;
        public String goodsName;
        public String goodsDesc;
        public String goodsPic;
        public String goodsType;
        public String goodsLength;
        public String transAmount;
        public String serviceAmountMin;
        public String serviceAmountMax;
        public String descUrl;

        public String creatorTime;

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


            // Each entry ends in a newline plus a comma, and dropping the last character removes
            // only the final comma, so id=1 and page=2 give Data[id=1\n,page=2\n]. With no public
            // fields r stays empty and the substring is skipped, since substring(0, -1) would
            // throw.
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
