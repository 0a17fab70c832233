/*
 * Maps a version-check reply: status fields plus a Data with a title, version text, a list of
 * description lines, a download link and a mustUpdate flag. Both levels print their public fields
 * reflectively, the desc list in its own bracketed form.
 */
package com.britetor.rxjrj.entity;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class AppVersionEntity implements Serializable {


    /**
     * code : 0
     * msg : 成功！
     * success : true
     * failed : false
     * error : false
     * is_alert : 0
     * customs : null
     * data : {"title":"最新版本1","desc":["最新版本1","最新版本1","最新版本1"],"version":"2.2.1","mustUpdate":true}
     * extra : null
     */

    public int code;
    public String msg;
    public Boolean success;
    public Boolean failed;
    public Boolean error;
    public int is_alert;
    public String customs;
    public Data data;
    public String extra;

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
     * downloadUrl is absent from the sample, so it is null whenever the reply omits it.
     */
    public class Data implements Serializable {
        /**
         * title : 最新版本1
         * desc : ["最新版本1","最新版本1","最新版本1"]
         * version : 2.2.1
         * mustUpdate : true
         */

        public String downloadUrl;
        public String title;
        /**
         * Version is text, and string order misranks versions: "2.10.0" sorts before "2.2.1", so
         * compare the dot-separated parts as numbers.
         */
        public String version;
        /**
         * Boolean wrapper: null when absent, and unboxing null throws NullPointerException.
         */
        public Boolean mustUpdate;
        public List<String> desc;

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
