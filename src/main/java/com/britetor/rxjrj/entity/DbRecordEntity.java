/*
 * Holds a code, a message and one paged Data block; each entry of its records list carries a
 * nested User and a nested Goods, giving four levels of non-static inner classes. Each class
 * prints itself by reflecting over its public fields. One call on the outer object therefore
 * descends through Data, each Records entry, and that record's user and goods.
 */
package com.britetor.rxjrj.entity;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class DbRecordEntity implements Serializable {

    public int code;
    public String msg;
    public Data data;

    public class Data implements Serializable{
        /**
         * The counters are int and default to 0; asc, openSort and searchCount are Boolean and may
         * be null.
         */
        public int total;
        public int size;
        public int current;
        public String orderByField;
        public Boolean asc;
        public Boolean openSort;
        public int pages;
        public int offsetCurrent;
        public Boolean searchCount;
        public String condition;
        public int offset;
        public int limit;

        public List<Records> records;

        /**
         * A record refers to its user and goods both by id (userId, goodsId) and as nested
         * objects. Nothing here ties the two together, so they can disagree, and either nested
         * object may be null and print as null.
         */
        public class Records implements Serializable{
            public String creatorTime;
            public String addressId;
            public String goodsId;
            public User user;
            public String limit;
            public String userId;
            public String ext;
            public String remark;
            public String dbStatus;
            public String id;
            public String validity;
            public Goods goods;
            public String page;


            /**
             * User is a non-static inner class of Records, so creating one in code needs an
             * existing record (record.new User()). Serializing it also writes the enclosing
             * record, Data and outer entity.
             */
            public class User implements Serializable{
                public String id;
                public String limit;
                public String page;
                public String remark;
                public String validity;
                public String name;
                public String ext1;
                public String ext2;
                public String ext3;
                public String ext4;
                public String memberType;
                public String logo;
                public String score;
                public String phone;
                public String vipLimitTime;
                public String nickName;
                public String inviteCode;
                /**
                 * toString includes every public field, so the password, openId and appKey values
                 * appear in full in the printed text of any Records or outer object holding this
                 * user.
                 */
                public String password;
                public String videoNum;
                public String fsNum;
                public String pid;
                public String openId;
                public String qq;
                public String startTime;
                public String endTime;
                public String appKey;
                public String creator;
                public String creatorTime;
                public String creatorId;
                public String creatorIp;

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
             * Goods has the same 17 String fields as DbGoodsEntity.Data but is a separate type, so
             * one cannot be assigned to the other.
             */
            public class Goods implements Serializable{
                public String id;
                public String limit;
                public String page;
                public String remark;
                public String surplusUser;
                public String validity;
                public String dbStatus;
                public String rewardTime;
                public String ext;
                public String goodsPeriod;
                public String goodsName;
                public String totalNeedUser;
                public String goodsDesc;
                public String currUser;
                public String dbProgress;
                public String goodsPic;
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


                    return this.getClass().getSimpleName()+"["+(fields.length==0?r:r.substring(0, r.length() - 1)) +"]";
                }

            }




            @Override
            public String toString() {
                String r = "";
                // getFields lists only public fields, so the hidden references to enclosing
                // instances never print. user and goods print through their own toString, nesting
                // brackets such as Records[user=User[...]\n,goods=Goods[...]\n].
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
         * Prints the paging counters and the records list; the list's toString wraps the entries
         * in [ ] separated by commas.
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




    /**
     * One call here renders the whole tree, so the string grows with every record and its nested
     * user and goods.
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
