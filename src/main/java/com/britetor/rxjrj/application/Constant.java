/*
 * Holds the app's server endpoint URLs, response key names, paging defaults and stored-preference
 * keys, all as public static fields. BASE_ADDRESS is read once, from the BASE_ADDRESS system
 * property, when the class is first initialized. Every endpoint string is built from it at that
 * same moment, top to bottom, so callers read fixed strings. None of the fields is final, so any
 * code can reassign one and every later reader sees the change. Reassigning BASE_ADDRESS later
 * leaves the endpoint strings already built on the old base.
 */
package com.britetor.rxjrj.application;

public class Constant {

   //服务器地址
    public static String WX_APP_ID = "YOUR_WX_APP_ID";
    /**
     * Must stay above every endpoint field: static fields initialize in declaration order, and an
     * earlier field naming it by simple name would not compile. The default here applies when no
     * BASE_ADDRESS property is set, and the property only counts if set before this class is first
     * touched.
     */
    public static String BASE_ADDRESS = System.getProperty("BASE_ADDRESS", "https://api.example");
    /**
     * Endpoints are grouped by path prefix under the base: /app, /app_p2p, /app_pg, /app_yw and
     * /cms-api/api.
     */
    public static String AD_LIST = BASE_ADDRESS+"/app/getHomeData";
    public static String USER_LOGIN = BASE_ADDRESS+"/app/login";
    public static String loginByCode = BASE_ADDRESS+"/app/loginByCode";
    public static String getUserInfo = BASE_ADDRESS+"/app/getUserInfo";
    public static String getUserByOpenId = BASE_ADDRESS+"/app/getUserByOpenId";
    public static String getQuestionAndAnswer = BASE_ADDRESS+"/app/getQuestionAndAnswer";
    public static String addFeedBack = BASE_ADDRESS+"/app/addFeedBack";
    public static String updateUserInfo = BASE_ADDRESS+"/app/updateUserInfo";
    /**
     * These three already carry a fixed appKey query parameter, so any extra parameter must be
     * joined with & rather than ?.
     */
    public static String about = BASE_ADDRESS +"/app/aboutMe?appKey=DKZJ";
    public static String userAgent = BASE_ADDRESS+"/app/userProtocol?appKey=DKZJ";
    public static String help = BASE_ADDRESS+"/app/help?appKey=DKZJ";
    /**
     * A different path from AD_LIST despite the same last segment: AD_LIST is /app/getHomeData,
     * this one /app_p2p/getHomeData.
     */
    public static String getHomeData = BASE_ADDRESS+"/app_p2p/getHomeData";
    public static String getGoodsByCategory = BASE_ADDRESS+"/app_p2p/getGoodsByCategory";
    public static String getCategory = BASE_ADDRESS+"/app_p2p/getCategory";
    public static String getAreaInfo = BASE_ADDRESS+"/app_p2p/getAreaInfo";
    public static String addAdress = BASE_ADDRESS+"/app_p2p/addAdress";
    public static String getAdress = BASE_ADDRESS+"/app_p2p/getAdress";
    public static String createOrder = BASE_ADDRESS+"/app_p2p/createOrder";
    public static String getOrderList = BASE_ADDRESS+"/app_p2p/getOrderList";
    public static String getAllCpOrder = BASE_ADDRESS+"/app_p2p/getAllCpOrder";
    public static String getAllliushuiLog = BASE_ADDRESS+"/app_p2p/getAllliushuiLog";
    public static String getAllTxOrder = BASE_ADDRESS+"/app_p2p/getAllTxOrder";
    /**
     * These two sit directly under the base address, with no /app prefix.
     */
    public static String fileUpload = BASE_ADDRESS+"/fileUpload";
    public static String fileUploadoss = BASE_ADDRESS+"/fileUploadoss";
    public static String getAppActive = BASE_ADDRESS+"/app/getAppActive";
    public static String getAllYwGoods = BASE_ADDRESS+"/app_yw/getAllYwGoods";
    public static String getAppVersion = BASE_ADDRESS+"/app/getAppVersion";
    public static String getDaiKuanList = BASE_ADDRESS+"/app/getDaiKuanList";
    public static String getDaiKuanListNew = BASE_ADDRESS+"/app/getDaiKuanListNew";
    public static String addException = BASE_ADDRESS+"/app/addException";
    public static String productUrl = BASE_ADDRESS+"/app/productUrl";
    public static String getMessageLog = BASE_ADDRESS+"/app/getMessageLog";
    public static String sendSms = BASE_ADDRESS+"/app/sendSms";
    public static String getAllTjGoods = BASE_ADDRESS+"/app_p2p/getAllTjGoods";
    public static String getAllCpGoods = BASE_ADDRESS+"/app_p2p/getAllCpGoods";
    public static String createCpOrder = BASE_ADDRESS+"/app_p2p/createCpOrder";
    public static String rechargeUserMoney = BASE_ADDRESS+"/app_p2p/rechargeUserMoney";
    public static String updateCreatorId = BASE_ADDRESS+"/app_p2p/updateCreatorId";
    public static String createTxOrder = BASE_ADDRESS+"/app_p2p/createTxOrder";
    public static String payCpOrder = BASE_ADDRESS+"/app_p2p/payCpOrder";
    public static String payTxOrder = BASE_ADDRESS+"/app_p2p/payTxOrder";
    public static String payPublicOrder = BASE_ADDRESS+"/app_p2p/payPublicOrder";
    public static String getAllPgGoods = BASE_ADDRESS+"/app_pg/getAllPgGoods";
    public static String getAllDbRecords = BASE_ADDRESS+"/app_pg/getAllDbRecords";
    public static String pingGou = BASE_ADDRESS+"/app_pg/pingGou";
    public static String getUserDbConfig = BASE_ADDRESS+"/app_pg/getUserDbConfig";
    public static String updateUserDbConfig = BASE_ADDRESS+"/app_pg/updateUserDbConfig";

    /**
     * The upper-case names use the /cms-api/api prefix, so ORDER_LIST and getOrderList are
     * different paths even though both end in getOrderList.
     */
    public static String ORDER_LIST = BASE_ADDRESS+"/cms-api/api/getOrderList";
    public static String PRODUCTS_LIST = BASE_ADDRESS+"/cms-api/api/store/getProductStoreAndProducts";
    public static String CATEGORY_LIST = BASE_ADDRESS+"/cms-api/api/getCategorys";
    public static String findProductByCategoryId = BASE_ADDRESS+"/cms-api/api/store/findProductByCategoryId";
    public static String getProduct = BASE_ADDRESS+"/cms-api/api/getProduct";
    public static String addShopCar = BASE_ADDRESS+"/cms-api/api/shopCar/addShopCar";

    //http返回状态的相关定义
    public static int SUCCESS = 1;
    /**
     * SUCCESS is an int while ERROR is a String, so each check must compare with the matching
     * type; as text, "04" does not equal the string form of the number 4.
     */
    public static String  ERROR = "04";
    /**
     * Key names for the status and message entries of a reply; they match the code and msg fields
     * of the entity classes.
     */
    public static String KEY_RESNAME = "code";
    public static String KEY_MSG = "msg";

    /**
     * Shared, mutable paging values: pages count from 1 with 10 items per page, and a change here
     * affects every later reader.
     */
    public static int currentIndex = 1;  //初始页面
    public static int totalSize = 10;  //每页显示条目数

    //保存的SharedPreference
    public static String AUTO_LOGIN = "is_login";
    /**
     * Same stored key as AUTO_LOGIN, so both names read and write one entry.
     */
    public static String IS_LOGIN = "is_login";
    public static String USER_NAME = "user_name";
    public static String USER_PHONE = "user_phone";
    public static String PASS_WORD = "pass_word";
    public static String OPEN_ID = "open_id";

    public static int LOPPIC_DEFAULT_SIZE = 100000;



    /**
     * The /app_yw cart calls; addShopCarDzw is a different path from addShopCar, which targets
     * /cms-api/api/shopCar.
     */
    public static String addShopCarDzw = BASE_ADDRESS + "/app_yw/addShopCar";
    public static String getShopCarYw = BASE_ADDRESS+"/app_yw/getShopCar";
    public static String delShopCar = BASE_ADDRESS+"/app_yw/delShopCar";
    public static String updateShopCar = BASE_ADDRESS+"/app_yw/updateShopCar";
    public static String pingGouYw = BASE_ADDRESS+"/app_yw/pingGou";
    public static String getAllYwRecords = BASE_ADDRESS+"/app_yw/getAllYwRecords";
    public static String getAllDbRecordsNew = BASE_ADDRESS+"/app_yw/getAllDbRecordsNew";
    public static String getAllBanner = BASE_ADDRESS+"/app_yw/getAllBanner";

    //积分商城相关接口
    public static String scoreRecharge = BASE_ADDRESS+"/app/scoreRecharge";
    public static String getScoreGoods = BASE_ADDRESS+"/app/getScoreGoods";
    public static String getShuoShuoByPageChanelOne = BASE_ADDRESS+"/app/getShuoShuoByPageChanelOne";
    public static String getShuoShuoByPageChanelTwo = BASE_ADDRESS+"/app/getShuoShuoByPageChanelTwo";
    public static String getGoodsItemByGoodsId =BASE_ADDRESS+"/app/getGoodsItemByGoodsId" ;
    public static String getScoreLog = BASE_ADDRESS+"/app/getScoreLog";
    public static String sign = BASE_ADDRESS+"/app/sign";
    public static String getOrderLog = BASE_ADDRESS+"/app/getOrderLog";
}
