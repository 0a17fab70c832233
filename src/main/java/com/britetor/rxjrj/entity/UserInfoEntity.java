/*
 * Holds a status response whose single Data object carries account and profile values as Strings.
 * Both classes print their public fields by reflection, so the outer toString includes the whole
 * Data through its own toString. Data is an inner, non-static class, so creating one with new
 * needs an enclosing instance.
 */
package com.britetor.rxjrj.entity;

import java.io.Serializable;
import java.lang.reflect.Field;

public class UserInfoEntity  implements Serializable {


    /**
     * Boolean status fields stay null when unset, while code and is_alert read 0.
     */
    public Boolean success;
    public int code;
    public String msg;
    public String customs;
    public String extra;
    public Boolean error;
    public Boolean failed;
    public int is_alert;
    public Data data;

    @Override
    public String toString() {
        String desString = "";
        Field[] fields = getClass().getFields();
        for (Field field : getClass().getFields()) {
            try {
                desString += field.getName()+"="+field.get(this)+"\n"+",";
            } catch (Exception e) { }
        }
        // For code=0 and msg=ok the result is "UserInfoEntity[code=0\n,msg=ok\n,...\n]"; the
        // length check returns "UserInfoEntity[]" when there are no public fields.
        return getClass().getSimpleName()+"["+(fields.length==0?"":desString.substring(0, desString.length()-1))+"]";
    }

    public class Data implements Serializable
    {

        public String id;
        public String phone;
        public String password;
        public String openId;
        public String pid;
        public String zfbName;
        public String zfbAccount;
        public String qq;
        /**
         * score is held as a String, so numeric use needs parsing first.
         */
        public String score;
        public String vipLimitTime;
        public String remark;
        public String creator;
        public String creatorId;
        public String nickName;
        public String name;
        public String creatorIp;
        public String creatorTime;
        public String limit;
        public String page;
        public String ext1;
        public String ext2;
        public String ext3;
        public String ext4;
        public String validity;
        public String memberType;
        public String inviteCode;
        public String logo;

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
