/*
 * Maps a recharge reply: status fields plus one Data object grouping three nested blocks, alipay,
 * payment and wxpay. Each block has its own reflective toString, and printing the root prints
 * data, which prints each block, so one call renders the whole tree. A block the reply leaves out
 * stays null and prints as null.
 */
package com.britetor.rxjrj.entity;

import java.io.Serializable;
import java.lang.reflect.Field;

public class AliPayRechargeEntity implements Serializable {


    /**
     * code : 0
     * msg : 成功！
     * success : true
     * failed : false
     * error : false
     * is_alert : 1
     * customs : null
     * extra : null
     */

    public int code;
    public String msg;
    public Boolean success;
    public Boolean failed;
    public Boolean error;
    public int is_alert;
    public String customs;
    /**
     * A single object here, not a list as in the other replies.
     */
    public Data data;
    public String extra;

    /**
     * Lists public fields as name=value entries and trims the last comma; the length test keeps
     * substring from running on a class with no public fields.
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

    /**
     * Inner classes nest three deep: a Payment needs a Data, which needs an AliPayRechargeEntity,
     * and serializing a Payment writes that whole chain.
     */
    public class Data implements Serializable {

        public Alipay alipay;
        public Payment payment;
        public Wxpay wxpay;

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

        public class Alipay implements Serializable {

            public String rsa2;
            public String pid;
            public String appid;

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

        /**
         * payAmount and orderAmount are text such as 0.01; summing them through double is inexact,
         * while BigDecimal keeps 0.01 exact.
         */
        public class Payment implements Serializable {
            /**
             * content : 给您充值
             * payAmount : 0.01
             * createTime : 2018-08-28 14:58:38
             * extra : null
             * id : 8201cb75-b2d8-4d49-baae-f6ef9ed399f9
             * orderId : 5b856d461f004e6abd1d1final
             * orderAmount : 0.01
             * payWay : 1
             * status : 0
             * paymentProduct : tk
             * remark : null
             * updateTime : 2018-08-28 14:58:38
             */

            public String content;
            public String payAmount;
            public String createTime;
            public String extra;
            public String id;
            public String orderId;
            public String orderAmount;
            public String payWay;
            /**
             * payWay and status are text codes, 1 and 0 in the sample, with no meaning defined in
             * this class.
             */
            public String status;
            public String paymentProduct;
            public String remark;
            /**
             * Not in the sample reply; it stays null whenever the server omits it.
             */
            public String userId;
            public String updateTime;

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

        public class Wxpay implements Serializable {
            /**
             * sign : 666
             */

            public String sign;

            /**
             * With its one field this prints as "Wxpay[sign=<value>\n]".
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
}
