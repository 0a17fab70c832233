/*
 * Holds status flags, a code, a message and one Data payload that groups three lists of Banners,
 * Categories and Notices, each with its own flat fields. Categories further nests a list of Goods,
 * so the deepest objects sit four class levels down. Each class prints itself by reflecting over
 * its public fields. One toString on the outer object therefore walks every list and every
 * category's goods.
 */
package com.britetor.rxjrj.entity;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class HomeDataEntity implements Serializable {


    public Data data;
    /**
     * error, failed and success are Boolean wrappers and may be null; is_alert and code are int
     * and default to 0.
     */
    public Boolean error;
    public String customs;
    public Boolean failed;
    public int is_alert;
    public String extra;
    public int code;
    public String msg;
    public Boolean success;

    public class Data implements Serializable{
        /**
         * Any of the three lists may be null. toString prints null for such a list, but code
         * iterating it must check first.
         */
        public List<Banners> banners;
        public List<Categories> categories;
        public List<Notices> notices;

        /**
         * Banners, Categories and Notices are all non-static inner classes of Data. Each instance
         * needs a Data to be created and carries it along when serialized.
         */
        public class Banners implements Serializable{
            public String creator;
            public String creatorId;
            public String creatorTime;
            public String ext1;
            public String ext2;
            public String ext3;
            public String ext4;
            public String id;
            public String image;
            public String limit;
            public String page;
            public String remark;
            public String title;
            public String url;
            public String validity;
            public String creatorIp;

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

        public class Categories implements Serializable{
            public String creator;
            public String creatorId;
            public String creatorTime;
            public String ext1;
            public String ext2;
            public String ext3;
            public String ext4;
            public String id;
            public String image;
            public String limit;
            public String page;
            public String remark;
            public String name;
            public String creatorIp;
            public String validity;
            /**
             * The only Categories field that nests further: each element is a Categories.Goods and
             * prints through that class's toString inside this one's brackets.
             */
            public List<Goods> goods;

            /**
             * Placing this method before the Goods class is fine in Java, since member order does
             * not matter. goods prints as a list of nested Goods[...] strings.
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

            /**
             * Goods sits inside Categories, so its name is HomeDataEntity.Data.Categories.Goods
             * and creating one needs a Categories instance. It shares its field names with
             * GoodsItemEntity.Data.Goods but is a distinct type.
             */
            public class Goods implements Serializable{
                public String creator;
                public String creatorId;
                public String creatorTime;
                public String ext1;
                public String ext2;
                public String ext3;
                public String ext4;
                public String id;
                public String remark;
                public String goodsType;
                /**
                 * price is a primitive int here, so it reads 0 when unset and cannot hold a
                 * fraction, unlike the Double price in GoodsItemEntity.
                 */
                public int price;
                public String itemCount;
                public String goodsCategoryType;
                public String goodsName;
                public String helpUrl;
                public String page;
                public String validity;
                public String limit;
                public String creatorIp;
                public String categoryId;
                public String categoryName;
                public String image;

                @Override
                public String toString() {
                    String r = "";
                    // The array is collected once for the length check, and getFields is called
                    // again for the loop. Both calls return the same public fields, so the check
                    // matches what was appended.
                    Field[] fields=this.getClass().getFields();//获取Class对象的所有属性
                    for(Field f : this.getClass().getFields()){
                        try {
                            r += (f.getName() + "=" + f.get(this) + "\n,");
                        }catch (Exception e){

                        }
                    }


                    // Drops the final comma and keeps the final newline, so two fields print as
                    // Goods[a=1\n,b=2\n].
                    return this.getClass().getSimpleName()+"["+(fields.length==0?r:r.substring(0, r.length() - 1)) +"]";
                }
            }
        }

        /**
         * Notices has only String fields, so every unset value prints as null.
         */
        public class Notices implements Serializable{
            public String creator;
            public String content;
            public String creatorId;
            public String ext1;
            public String ext2;
            public String ext3;
            public String ext4;
            public String creatorTime;
            public String remark;
            public String id;
            public String title;
            public String page;
            public String limit;
            public String validity;
            public String creatorIp;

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
         * Prints banners, categories and notices through each list's toString, which calls the
         * element classes' toString in turn.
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


    /**
     * Root of the print chain. The output grows with every banner, category, goods entry and
     * notice.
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
