/*
 * Maps an address query reply: code, msg and a list of Data addresses. Each address has contact
 * name and phone, street, province, city and area ids, a default flag, an owner id and a validity
 * value, all as text. Both levels print their public fields through reflection.
 */
package com.britetor.rxjrj.entity;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class AddressEntity implements Serializable {


    /**
     * code : 1
     * msg : 查询成功
     */

    public int code;
    public String msg;
    public List<Data> data;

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
     * An inner class, not static: a Data can only be made through an existing AddressEntity, and
     * serializing one also writes that enclosing object.
     */
    public class Data implements Serializable {
        /**
         * isDefault : Y
         * provinceId : 1
         * cityId : 2
         * areaId : 3
         * validity : 1
         */

        public String phone;
        public String creatorTime;
        /**
         * Text such as Y in the sample, so test it by string comparison, not as a boolean.
         */
        public String isDefault;
        public String provinceId;
        public String cityId;
        public String areaId;
        public String id;
        public String street;
        public String name;
        public String userId;
        public String validity;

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
