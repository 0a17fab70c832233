/*
 * Holds a response whose data is a list of log entries rather than a single object. Each Data
 * entry records a user, a goods reference, a buy count and an address reference, and embeds the
 * full Goods and User objects. All classes share the reflection toString that joins public fields.
 * User alone filters names out of its output.
 */
package com.britetor.rxjrj.entity;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class PingouYwLogEntity implements Serializable {

    public int code;
    public String msg;
    /**
     * data is a List, so printing the entity gives data=[Data[...], ...], as List.toString calls
     * each entry's toString. A null list prints as null.
     */
    public List<Data> data;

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
        public String id;
        public String creatorTime;
        public String remark;
        public String userId;
        public String goodsId;
        /**
         * buyNum is text, so arithmetic on it needs parsing first, and Integer.parseInt throws
         * NumberFormatException on non-numeric text.
         */
        public String buyNum;
        public String addressId;
        public String ext;
        public String validity;
        public String dbStatus;
        public Goods goods;
        public User user;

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

        public class Goods implements Serializable {
            public String id;
            public String creatorTime;
            public String creator;
            public String creatorId;
            public String creatorIp;
            public String validity;
            public String remark;
            public String limit;
            public String page;
            public String ext1;
            /**
             * ext2 is an int and ext3 a Double, unlike the other ext slots. When unset, ext2 reads
             * 0 and ext3 stays null.
             */
            public int ext2;
            public Double ext3;
            public String ext4;
            /**
             * Prices, the needed count, the current person count and progress are all strings, so
             * comparing or summing them needs parsing.
             */
            public String goodsPrice;
            public String goodsFinalPrice;
            public String goodsName;
            public String goodsNeednum;
            public String currentPerson;
            public String goodsProgress;
            public String goodsHot;
            public String goodsPic;
            public String goodsDesc;
            public String cid;
            public String rewardNum;
            public String rewardTime;
            public String goodsPeriod;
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

        public class User implements Serializable {
            public String id;
            public String creatorTime;
            public String creator;
            public String creatorId;
            public String creatorIp;
            public String validity;
            public String remark;
            public String limit;
            public String page;
            public String ext1;
            public String ext2;
            /**
             * ext3 is a Double here as in Goods, while User's ext2 stays a String, unlike the int
             * ext2 of Goods.
             */
            public Double ext3;
            public String ext4;
            public String nickName;
            public String logo;
            public String inviteCode;
            /**
             * toString prints every public field of User but this one and appKey, whenever a Data
             * or the whole entity is printed.
             */
            public String password;
            public String fsNum;
            public String score;
            public String phone;
            public String name;
            public String qq;
            public String pid;
            public String videoNum;
            public String memberType;
            public String vipLimitTime;
            public String openId;
            public String startTime;
            public String endTime;
            public String appKey;

            @Override
            public String toString() {
                String s = "";
                Field fields[] = this.getClass().getFields();
                for (Field f : this.getClass().getFields()) {
                    // The names are compared as string literals, so renaming password or appKey
                    // would bring that field back into the output. Skipped fields are never
                    // appended, but fields.length still counts them and stays nonzero, so the
                    // trailing comma is still trimmed.
                    if ("password".equals(f.getName()) || "appKey".equals(f.getName())) {
                        continue;
                    }
                    try {
                        s += f.getName() + "=" + f.get(this) + "\n,";
                    } catch (Exception e) {
                    }
                }
                // For a User with only nickName set, s collects every other field except the two
                // skipped ones as name=null entries, plus nickName's value. The final comma is
                // then cut, giving User[id=null\n,...].
                return this.getClass().getSimpleName() + "[" + (fields.length == 0 ? s : s.substring(0, s.length() - 1)) + "]";
            }
        }
    }
}
