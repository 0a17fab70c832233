/*
 * Holds a code, a message and one Data page whose records list nests a CpGoods object per record,
 * giving three levels of non-static inner classes. Every level prints itself by reflecting over
 * its public fields, so the top-level toString recurses. Data's records field prints through the
 * List's toString, which calls each Records.toString, which in turn calls CpGoods.toString for its
 * cpGoods field.
 */
package com.britetor.rxjrj.entity;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class CpOrderEntity implements Serializable {

    public int code;
    public String msg;
    public Data data;

    public class Data implements Serializable{
        /**
         * The paging counters are primitive int and read as 0 when unset. In contrast, asc,
         * openSort and searchCount are Boolean and stay null when unset, so code reading them must
         * check for null before unboxing.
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

        /**
         * Per-record page and limit are Strings, unlike the int limit on Data itself, so the two
         * need parsing before they can be compared.
         */
        public List<Records> records;

        /**
         * Records is an inner class of Data, so each instance hangs off a Data, which hangs off a
         * CpOrderEntity. Serializing a record writes that whole chain of enclosing instances.
         */
        public class Records implements Serializable{
            public String zfbAccount;
            public String orderStatus;
            public String zfbName;
            public String page;
            public String userId;
            public String remark;
            public String validity;
            public String creator;
            public String id;
            public String creatorTime;
            public String limit;
            public String orderPic;
            public String creatorId;
            public String creatorIp;
            public String orderNo;
            public String ext1;
            public String goodsId;
            public String ext3;
            public String goodsNum;
            public String ext4;
            public String ext2;
            public String orderType;
            public String searchUrl;
            /**
             * Null when unset; toString then prints cpGoods=null rather than failing, because
             * string concatenation turns null into the text null.
             */
            public CpGoods cpGoods;
            public String totalAmount;
            public String addressId;

            /**
             * CpGoods declares the same 22 String fields as CpGoodsEntity.Data but is a distinct
             * type, so values move between the two only by copying field by field.
             */
            public class CpGoods implements Serializable{
                public String transAmount;
                public String goodsDesc;
                public String creator;
                public String creatorTime;
                public String creatorId;
                public String id;
                public String creatorIp;
                public String page;
                public String descUrl;
                public String limit;
                public String remark;
                public String validity;
                public String ext1;
                public String ext2;
                public String ext3;
                public String ext4;
                public String goodsLength;
                public String serviceAmountMin;
                public String serviceAmountMax;
                public String goodsType;
                public String goodsPic;
                public String goodsName;


                @Override
                public String toString() {
                    String r = "";
                    Field[] fields=this.getClass().getFields();//获取Class对象的所有属性
                    // getFields returns public fields only and in no guaranteed order, so the
                    // printed order may differ from declaration order. The hidden reference to the
                    // enclosing Records is not public and is never printed.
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
     * Top of the print chain: data prints through Data.toString, so one call renders the whole
     * page down to each record's goods.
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
