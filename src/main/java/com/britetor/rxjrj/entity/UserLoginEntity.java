/*
 * Holds a set of public String fields, starting with a message, and has no methods; with no
 * toString override, printing one shows only the class name and hash code from Object.
 */
package com.britetor.rxjrj.entity;

import java.io.Serializable;

public class UserLoginEntity  implements Serializable {
    public String msg;
    public String nickname;
    public String gender;
    public String province;
    public String city;
    public String year;
    public String constellation;
    public String figureurl;
    public String figureurl_1;
    public String figureurl_2;
    public String figureurl_qq_1;
    public String figureurl_qq_2;
    public String figureurl_qq;
    public String figureurl_type;
    public String is_yellow_vip;
    public String vip;
    public String yellow_vip_level;
    public String level;
    public String is_yellow_year_vip;









}
