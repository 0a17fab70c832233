/*
 * Holds a code, a message and one paged Data block whose records list carries flat product
 * records, giving two levels of non-static inner classes. Each level builds toString by reflection
 * over its public fields. Printing the outer object therefore walks into Data and, through the
 * List's own toString, into every Records entry.
 */
package com.britetor.rxjrj.entity;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class DaiKuanEntity implements Serializable {

    public int code;
    public String msg;
    public Data data;

    public class Data implements Serializable{
        public int total;
        public int size;
        public int current;
        public String orderByField;
        /**
         * asc, openSort and searchCount are Boolean wrappers, so they may be null and unboxing
         * them directly would throw; the int counters default to 0 instead.
         */
        public Boolean asc;
        public Boolean openSort;
        public int pages;
        public int offsetCurrent;
        public Boolean searchCount;
        public String condition;
        public int offset;
        public int limit;

        /**
         * Null until assigned, in which case toString prints records=null; an empty list prints as
         * [].
         */
        public List<Records> records;

        public class Records implements Serializable{
            public String applyCond;
            public String applyGuide;
            public String checkType;
            public String ext1;
            public String ext2;
            public String ext3;
            public String ext4;
            public String facePerson;
            public String fangkuanNum;
            public String fangkuanTime;
            public String id;
            public String isBaoliu;
            public String isHot;
            public String isJumpUrl;
            public String isNew;
            public String isQuick;
            public String isTuiJian;
            public String limit;
            public String maxDaikuanAmount;
            public String maxDaikuanLimit;
            public String minDaikuanAmount;
            public String minDaikuanLimit;
            public String monthRate;
            public String page;
            public String productDesc;
            public String productFeature;
            public String productLogo;
            public String productName;
            public String productUrl;
            public String remark;
            public String repaymentType;
            public String sort;
            /**
             * uvPrice is the only non-String record field. It is a Double that stays null when
             * unset, so arithmetic on it needs a null check first.
             */
            public Double uvPrice;
            public String validity;

            @Override
            public String toString() {
                String r = "";
                Field[] fields=this.getClass().getFields();//获取Class对象的所有属性
                for(Field f : this.getClass().getFields()){
                    try {
                        // A field whose read throws is left out rather than aborting the whole
                        // string. Values are joined with a newline plus a comma, and the last
                        // comma is cut off at the return.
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
     * Prints code, msg and data, with Data's own bracketed text nested inside. The result looks
     * like DaiKuanEntity[code=0\n,msg=null\n,data=Data[...]\n], in whatever order getFields
     * returns.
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
