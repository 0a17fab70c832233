/*
 * Maps a category list reply: code, msg and an ArrayList of Data entries. Each entry has an id,
 * name, level, sort number, icon fields and uplevelId. Each level prints its public fields by
 * reflection, and the list prints every entry through Data.toString.
 */
package com.britetor.rxjrj.entity;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class CategoryData implements Serializable {


    /**
     * code : 1
     * msg : success
     * data : [{"count":0,"createTime":"2018-06-08 23:47:32","icon":null,"iconTemp":null,"level":0,"name":"体育器材","sortNum":3,"version":"5b1a515df87baaa1","id":6,"uplevelId":0},{"count":0,"createTime":"2018-05-15 17:46:33","icon":null,"iconTemp":null,"level":0,"name":"手机","sortNum":1,"version":"5b1a518588c02d91","id":2,"uplevelId":0},{"count":0,"createTime":"2018-05-21 09:36:01","icon":null,"iconTemp":null,"level":0,"name":"电视","sortNum":0,"version":"5b1a5172da3dd80d","id":5,"uplevelId":0},{"count":0,"createTime":"2018-05-24 14:16:02","icon":null,"iconTemp":null,"level":0,"name":"化妆品","sortNum":4,"version":"5b1a517fd36b7d7f","id":7,"uplevelId":0},{"count":0,"createTime":"2018-05-16 10:01:15","icon":null,"iconTemp":null,"level":0,"name":"电脑","sortNum":2,"version":"5b1a518da0f31cca","id":3,"uplevelId":0}]
     */

    public int code;
    public String msg;
    /**
     * The sample list is not in sortNum order (3, 1, 0, 4, 2), so showing categories in sort order
     * needs an explicit sort.
     */
    public ArrayList<Data> data;

    @Override
    public String toString() {
        String fields = "";

        Class clazz = this.getClass();

        Field[] fieldArr = clazz.getFields();

        for(Field f : clazz.getFields()){
            try {
                fields += f.getName() + "=" +  f .get(this)+ "\n,";
            } catch (Exception e) {}
        }

        return clazz.getSimpleName()  + "[" + ( fieldArr.length ==0 ? "" : fields.substring(0, fields.length() - 1)) + "]";

    }

    /**
     * count, level, id and the other int fields read 0 when absent, so 0 cannot tell a missing
     * value from a real zero; every sample entry has level 0 and uplevelId 0.
     */
    public class Data implements Serializable {
        /**
         * count : 0
         * createTime : 2018-06-08 23:47:32
         * icon : null
         * iconTemp : null
         * level : 0
         * name : 体育器材
         * sortNum : 3
         * version : 5b1a515df87baaa1
         * id : 6
         * uplevelId : 0
         */

        public int count;
        public String createTime;
        public String icon;
        public String iconTemp;
        public int level;
        public String name;
        public int sortNum;
        public String version;
        public int id;
        public int uplevelId;

        /**
         * Prints one category reflectively; the hidden outer-instance reference is left out
         * because it is not public.
         */
        @Override
        public String toString() {
            String fields = "";

            Class clazz = this.getClass();

            Field[] fieldArr = clazz.getFields();

            for(Field f : clazz.getFields()){
                try {
                    fields += f.getName() + "=" +  f .get(this)+ "\n,";
                } catch (Exception e) {}
            }

            return clazz.getSimpleName()  + "[" + ( fieldArr.length ==0 ? "" : fields.substring(0, fields.length() - 1)) + "]";

        }

    }
}
