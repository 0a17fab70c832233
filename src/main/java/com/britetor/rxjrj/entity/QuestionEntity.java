/*
 * Holds a response made of status fields and a list of Data entries, each with its own list of
 * Answers, all as public fields with no logic beyond toString. Each of the three classes builds
 * its toString by reflection over its public fields, so printing the outer object prints every
 * nested element through that element's own toString. Data and Answers are inner, non-static
 * classes, so creating one with new needs an enclosing instance.
 */
package com.britetor.rxjrj.entity;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class QuestionEntity implements Serializable {


    /**
     * The Boolean status fields stay null when unset, while int fields such as code and is_alert
     * read 0.
     */
    public Boolean success;
    public int code;
    public String msg;
    public String customs;
    public String extra;
    public Boolean error;
    public Boolean failed;
    public int is_alert;
    public List<Data> data;

    @Override
    public String toString() {
        String desString = "";
        // getFields returns only public fields, including inherited ones, in no guaranteed order,
        // so the printed order may not match declaration order.
        Field[] fields = getClass().getFields();
        for (Field field : getClass().getFields()) {
            try {
                // Each field becomes name=value plus a newline and a comma; for a=1 and b=x the
                // buffer is "a=1\n,b=x\n,". A field whose read throws is silently left out, and a
                // null value prints as "null".
                desString += field.getName()+"="+field.get(this)+"\n"+",";
            } catch (Exception e) { }
        }
        // Cutting the last character drops only the trailing comma, giving
        // "QuestionEntity[a=1\n,b=x\n]"; the length check avoids calling substring(0, -1), which
        // would throw.
        return getClass().getSimpleName()+"["+(fields.length==0?"":desString.substring(0, desString.length()-1))+"]";
    }

    /**
     * Being an inner class, a Data instance keeps a hidden reference to its enclosing object, and
     * Java serialization of a Data writes that enclosing object too.
     */
    public class Data implements Serializable
    {

        public String id;
        public String creator;
        public String creatorId;
        public String creatorIp;
        public String creatorTime;
        public String limit;
        public String page;
        public String ext1;
        public String ext2;
        public String ext3;
        public String ext4;
        public String remark;
        public String validity;
        public String question;
        public String title;
        public List<Answers> answers;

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


        public class Answers implements Serializable{

            public String id;
            public String creator;
            public String creatorId;
            public String creatorIp;
            public String creatorTime;
            public String ext1;
            public String ext2;
            public String ext3;
            public String ext4;
            public String remark;
            public String validity;
            public String questionId;
            public String answerContent;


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
}
