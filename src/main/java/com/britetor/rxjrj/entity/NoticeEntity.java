/*
 * Holds a response whose Data payload lists Banners and Notices. Both item types share the creator
 * fields, title, remark, the four ext slots, validity, appKey, limit and page. Banners add url and
 * image, and Notices add content. Every class overrides toString with one reflection loop that
 * joins its public fields as name=value entries. Nested objects and lists print through the same
 * loop, so one call on the outer entity prints the whole tree.
 */
package com.britetor.rxjrj.entity;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class NoticeEntity implements Serializable {

    public int code;
    public String msg;
    public Data data;

    @Override
    public String toString() {
        String s = "";
        Field fields[] = this.getClass().getFields();
        // The loop calls getFields again rather than reusing the array. Both calls return the same
        // public fields, so the count used below to decide on trimming matches what was appended.
        for (Field f : this.getClass().getFields()) {
            try {
                s += f.getName() + "=" + f.get(this) + "\n,";
            } catch (Exception e) {
            }
        }
        // For code=1, msg="ok" and data=null, the result is
        // NoticeEntity[code=1\n,msg=ok\n,data=null\n], with the last comma removed and entries in
        // getFields order.
        return this.getClass().getSimpleName() + "[" + (fields.length == 0 ? s : s.substring(0, s.length() - 1)) + "]";
    }

    public class Data implements Serializable {
        public List<Banners> banners;
        /**
         * Either list stays null if never set, and printing then shows null rather than an empty
         * list.
         */
        public List<Notices> notices;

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

        public class Banners implements Serializable {
            public String id;
            public String creatorTime;
            public String creator;
            public String creatorId;
            public String title;
            public String url;
            public String image;
            public String remark;
            public String ext1;
            public String ext2;
            public String ext3;
            public String ext4;
            public String creatorIp;
            public String validity;
            /**
             * appKey is printed here like any other field. Only the User class in
             * PingouYwLogEntity filters names out of its toString.
             */
            public String appKey;
            public String limit;
            public String page;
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

        public class Notices implements Serializable {
            public String id;
            public String creatorTime;
            public String creator;
            public String creatorId;
            public String title;
            /**
             * content is the one field Notices has that Banners lacks. In turn, Banners have url
             * and image, which Notices do not.
             */
            public String content;
            public String remark;
            public String ext1;
            public String ext2;
            public String ext3;
            public String ext4;
            public String creatorIp;
            public String validity;
            public String appKey;
            public String limit;
            public String page;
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
