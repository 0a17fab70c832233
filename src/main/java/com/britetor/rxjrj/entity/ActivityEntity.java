/*
 * Holds one parsed reply: status fields (code, msg, the success flags and is_alert) and a list of
 * Data messages. Each Data holds text fields: title, image path, link, page route, creator details
 * and a start and end. Both levels print every public field by reflection, so a newly added public
 * field shows up in the output without further code.
 */
package com.britetor.rxjrj.entity;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class ActivityEntity implements Serializable {


    /**
     * code : 0
     * msg : 成功！
     * success : true
     * failed : false
     * error : false
     * is_alert : 1
     * customs : null
     * data : [{"id":"188","title":"欢迎使用本系统","image":"/force/upload/sys20180824100554.png","remark":"弹窗消息","url":"http://news.qq.com/a/20180826/006435.htm","page":"profile/other-page","creatorTime":"2018-08-24 10:06:31","creatorId":"1","creator":"admin","creatorIp":"","ext1":null,"ext2":null,"ext3":null,"ext4":null,"validity":"1","endTime":"2018-11-24","startTime":"2018-08-24","limit":"50"}]
     * extra : null
     */

    public int code;
    public String msg;
    /**
     * Boolean wrappers stay null when the reply omits them; testing one directly in an if unboxes
     * it and throws NullPointerException.
     */
    public Boolean success;
    public Boolean failed;
    public Boolean error;
    public int is_alert;
    public String customs;
    public String extra;
    public List<Data> data;

    /**
     * Appends "name=value\n," for each public field returned by getFields, then drops only the
     * final comma, so the text ends with a newline before "]", as in
     * "ActivityEntity[code=0\n,...,data=null\n]". The length test avoids substring(0, -1) on a
     * class with no public fields. A field whose read throws is skipped silently. The data list
     * prints through its own toString, which calls Data.toString for each entry.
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

    //消息列表是数据
    public class Data implements Serializable{

        /**
         * id : 188
         * title : 欢迎使用本系统
         * image : /force/upload/sys20180824100554.png
         * remark : 弹窗消息
         * url : http://news.qq.com/a/20180826/006435.htm
         * page : profile/other-page
         * creatorTime : 2018-08-24 10:06:31
         * creatorId : 1
         * creator : admin
         * creatorIp :
         * ext1 : null
         * ext2 : null
         * ext3 : null
         * ext4 : null
         * validity : 1
         * endTime : 2018-11-24
         * startTime : 2018-08-24
         * limit : 50
         */

        public String id;
        public String title;
        public String image;
        public String remark;
        public String url;
        public String page;
        public String creatorTime;
        public String creatorId;
        public String creator;
        public String creatorIp;
        public String ext1;
        public String ext2;
        public String ext3;
        public String ext4;
        public String validity;
        /**
         * Start and end are plain strings here; any date-range check has to parse them first.
         */
        public String endTime;
        public String startTime;
        public String limit;

        /**
         * Same reflective print; getFields leaves out the hidden reference to the enclosing
         * ActivityEntity because that field is not public.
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
