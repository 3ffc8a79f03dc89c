/*
 * Collects the SDK's fixed strings and numbers in one place: key names under Keys, ad positions
 * and actions under Values, server paths, pay result codes, the pay-method enum, and paired error
 * codes and messages under ErrorCode. Most members are literal static finals, which the compiler
 * copies into callers, so reading them never starts this class's initializer. Reading
 * SAVEBASEPATH, the paths built from it, the maps or the other non-literal fields does start it.
 * That initializer asks the platform singleton for its game config, so the config must be ready
 * before the first such read. The maps, the mutable statics and the enum's setters are
 * process-wide state that every user of the class shares.
 */
package com.evrovan.singlegame.sdk.Constant;

import android.os.Environment;

import com.evrovan.singlegame.sdk.SogouGamePlatform;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 常量类
 */
public class Constants {

    /**
     * Full-width colon, the counterpart of the ASCII one in SOLON; the two are different strings,
     * so a split or match on one will not find the other.
     */
    public static final String CHINESE_SOLON = "：";
    public static final String SOLON = ":";

    // 数据采集类后台地址
    public static final String SOGOU_PV_SERVER = "http://stats.example/pv.gif";
    // API支持域名
    public static final String SOGOU_API_SERVER = "http://api.example";
    // API支持调试/开发使用的域名
    public static final String SOGOU_API_SERVER_DEBUG_MODE = "http://dev.api.example";
    // 统计服务地址
    public static String PV_STATISTICS_SERVER;


    //  支付宝相关参数
    public static final String server_url = "https://msp.alipay.com/x.htm";
    /**
     * A bare file name with no directory part, so a caller must join it to a folder before the
     * file can be opened.
     */
    public static final String ALIPAY_PLUGIN_NAME = "alipay_plugin_5.1.0.apk";

    //  支付完成后的回调地址
    public static final String SOGOU_ALI_BANK_CALLBACK_URL_API = "http://pay.example/api/peakResult.do";
    /**
     * Paired with the API-style callback just above; the two share a host and differ only in their
     * path.
     */
    public static final String SOGOU_ALI_BANK_CALLBACK_URL = "http://pay.example/payresult.do";

    /**
     * Begins with @, so appending it to a bare name yields an account string of the form
     * name@domain.
     */
    public static final String ACCOUNT_SUFFIX = "@account.example";
    /**
     * Recommendation kinds are plain ints, 1 for the floating window and 2 for the exit dialog; no
     * enum guards the range, so any other int passes through unchecked.
     */
    public static final int RECOMMEND_TYPE_FLOATING = 1;//悬浮窗推荐
    public static final int RECOMMEND_TYPE_EXIT = 2;//退出对话框推荐
    /**
     * SEMICOLON is final, but COMMA further down is not, so COMMA can be reassigned and every
     * later reader sees the new value.
     */
    public static final String SEMICOLON = ";";//分号
    public static final String QU = "区";//"区"字符

    // 支付结果码
    public static final int PAY_FAIL = -1;
    /**
     * A test such as result >= 0 would also accept the error codes 1 and 2 and the processing code
     * 3, so success must be checked as equality with PAY_SUCCESS.
     */
    public static final int PAY_SUCCESS = 0;
    public static final int PAY_PARAMS_ERROR = 1;
    public static final int PAY_SERVER_ERROR = 2;
    public static final int PAY_SOLVING = 3;
    public static final int PAY_ORDER_SUBMIT_ERROR = 3001;
    public static final int PAY_INVALID_CHANNEL = 3002;

    /**
     * 广告类型
     */
    public static class AdsAction {
        /**
         * These are public statics without final, so any code may change them for every later
         * reader. Because they are not constants, reading them starts this nested class's
         * initializer, which runs apart from the one in Constants.
         */
        public static int BROWSERDOWNLOAD = 1;
        public static int BROWSERURL = 2;
    }

    /**
     * 获取游戏渠道信息，渠道包信息
     */
    public static final String GAME_CHANNEL_CONFIG = "/api/dj/v1/app/config";

    /**
     * 各类键名
     */
    public static class Keys {
        /**
         * The only mutable entry in Keys: it starts false and stays so until some code assigns it,
         * and every reader shares the one value.
         */
        public static boolean IS_BARSHOW = false;
        /**
         * From here on Keys holds literal string key names; several share their text with another
         * key, and equal strings address the same entry whichever name is used.
         */
        public static final String APPID = "appid";
        public final static String AD_ID = "ad_id";
        public final static String ADID = "adid";
        public static final String ADS_ERROR_EVENT = "ads_error_event";
        public static final String ACTION = "action";
        public static final String ACTION_DATA = "action_data";
        public static final String NEED_CAPTCHA = "need_captcha";

        public static final String KEY_POSITION = "position";
        public final static String ADS_INDEX = "ads_index";
        public static final String KEY_TYPE = "type";
        public static final String KEY_START_TIME = "start_time";
        public static final String KEY_END_TIME = "end_time";
        public static final String ADS_ICON_URL = "ads_icon_url";

        /**
         * Same text as ACTION above, so the two are interchangeable as keys; changing one without
         * the other would split them.
         */
        public static final String KEY_ACTION = "action";
        public static final String KEY_CHILD_APP_ID = "child_app_id";
        public static final String KEY_CHILD_TYPE = "child_type";
        public static final String KEY_CHILD_GID = "child_gid";
        public static final String KEY_CHILD_PKG_NAME = "child_pkg_name";
        public static final String KEY_ACTIVITY = "activity";
        public static final String KEY_STAMP = "stamp";
        public static final String KEY_GAME_CHILDS = "game_childs";
        public static final String CHECKSUM = "checksum";

        public static final String POSITION_X = "position_x";
        public static final String POSITION_Y = "position_y";

        public static final String HIDE_CHANNEL = "hide_channel";
        public final static String CURRENCY = "currency";
        public final static String RATE = "rate";
        public final static String AMOUNT_EDITABLE = "amountEditable";

        public static final String THRID_SINA = "sina";
        public static final String THIRD_QQ = "qq";
        public static final String THRID_3RD = "3rd";
        public static final String THRID_RENREN = "renren";
        public static final String RECHARGE_CARD_TIPS = "recharge_card";
        public static final String ALIPAY_WAP_2_TIPS = "alipay_wap_2";
        public static final String ALIPAY_WAP_1_TIPS = "alipay_wap_1";
        public static final String ALIPAY_TIPS = "alipay";
        public static final String TENPAY_TIPS = "tenpay";
        public static final String UNIONPAY_TIPS = "unionpay";
        public static final String MO9PAY_TIPS = "mo9pay";
        public static final String SCOIN_TIPS = "s";
        public static final String SESSION_ID = "session_id";
        public static final String SESSION_KEY = "session_key";
        public static final String SESSION_TYPE = "session_type";

        public static final String SSO_PF = "pf";
        public static final String SSO_PFKEY = "pfkey";
        public static final String SSO_OPENID = "openid";

        public static final String SSO_OPENKEY = "openkey";
        public static final String SSO_USERID = "userid";
        public static final String SSO_GENDER = "gender";

        public static final String SSO_TINY_AVATAR = "tiny_avatar";
        public static final String SSO_MID_AVATAR = "mid_avatar";
        public static final String SSO_SGID = "sgid";
        public static final String SSO_UNIQNAME = "uniqname";
        public static final String SSO_LOGIN_COST = "login_cost";

        public static final String SSO_QUERY_AUTHORITY_COST = "query_authority_cost";
        public static final String SSO_AUTHORITY_COST = "authority_cost";

        public static final String SSO_LARGE_AVATAR = "large_avatar";
        public static final String SSO_ACCESS_TOKEN = "access_token";
        public static final String SSO_EXPIRES_IN = "expires_in";
        public static final String SSO_PAY_TOKEN = "pay_token";


        public static final String TOKEN = "token";
        public static final String LOGIN_ACCOUNT = "login_account";
        public static final String LOGIN_ACOUNT_INFO = "login_account_info";
        public static final String LOGIN_TYPE_SEQUENCE = "login_type_sequence";
        public static final String API_TOKEN = "api_token";
        /**
         * Differs from API_TOKEN in both separator and case, so a lookup must use exactly the
         * variant the data carries.
         */
        public static final String API_TOKEN_V15 = "apiToken";
        public static final String REFRESH_TOKEN = "refresh_token";
        public static final String USER_NAME = "username";
        public static final String USER_ID = "userId";
        public static final String PWD = "pwd";
        public static final String PASSWORD = "password";
        public static final String UDID = "udid";
        public static final String DEVICE_ID = "deviceId";
        public static final String CAPTCHA = "captcha";
        public static final String CAPTCHA_ID = "captcha_id";

        public static final String TOKEN_ID = "token_id";

        public static final String CARD = "card";
        public static final String ERROR = "error";
        public static final String CODE = "code";
        public static final String RESULT = "result";
        public static final String CARD_NO = "card_no";
        public static final String AMOUNT = "amount";
        public static final String TYPE = "type";
        public static final String MESSAGE = "message";
        public static final String MOBILE = "mobile";
        public static final String CARD_TYPE = "card_type";
        public static final String CARD_PASSWORD = "card_password";
        public static final String SDK_VERSION = "sdkVersion";
        public static final String PTYPE = "ptype";
        public static final String APKSOURCE = "apkSource";
        public static final String PACKAGENAME = "packageName";

        public static final String SID = "sid";
        public static final String CLIENT_ID = "clientId";
        public static final String UID = "uid";
        public static final String AUTH = "auth";
        public static final String USER_TYPE = "user_type";

        public static final String APP_DATA = "appData";
        public static final String APPMODE = "appmode";
        public static final String PARAMS = "params";
        public static final String PAYITEM = "payitem";
        /**
         * PAY_AMOUNT, PAY_CURRENCY, PAY_RATE and PAY_APP_DATA repeat the texts of AMOUNT,
         * CURRENCY, RATE and APP_DATA, and PAY_PRODUCT_NAME matches PRODUCT_NAME below, so either
         * name of a pair reads the same entry.
         */
        public static final String PAY_AMOUNT = "amount";
        public static final String PAY_CURRENCY = "currency";
        public static final String PAY_RATE = "rate";
        public static final String PAY_APP_DATA = "appData";
        public static final String PAY_PRODUCT_NAME = "productName";
        public static final String PAY_APPMODES = "appmodes";

        public static final String PAY_INFO = "pay_info";
        public static final String PAY_TYPE = "pay_type";
        public static final String PAY_CHANNEL = "pay_channel";
        /**
         * Camel-case form of the underscore text in HIDE_CHANNEL; the two strings differ and so
         * are separate keys.
         */
        public static final String PAY_HIDE_CHANNEL = "hideChannel";

        public static final String PRODUCT_NAME = "productName";

        public static final String FEEDBACK_MSG = "feedback_msg";
        public static final String FlOAT_MENU = "float_menu";

        public static final String JSON_KEY_DETAIL_ANDROID_VESION = "android_version";
        public static final String JSON_KEY_DETAIL_DEVICE_MODEL = "device_model";
        public static final String JSON_KEY_DETAIL_METRICS = "metrics";

        public static final String MAX_NUM = "max_num";
        public static final String COUNT = "count";
        public static final String TIP = "tip";
        public static final String PAGE_NUM = "page";
        public static final String SEQ = "seq";
        public static final String ORDER_ID = "order_id";
        public static final String ID = "id";
        public static final String IMG = "img";
        public static final String IMEI = "imei";
        public static final String EMAIL = "email";
        public static final String CONTACT = "contact";
        public static final String CONTENT = "content";


        public static final String TOKEN_PARAM = "token_param";
        public static final String UID_PARAM = "uid_param";
        public static final String URL_PARAMS = "url_params";
        public static final String ALIPAY_PARAM = "alipay_param";

        public static final String URL = "url";
        public static final String VERSION_NAME = "version_name";
        public static final String UPDATE_INFO = "update_info";
        public static final String SHOULD_UPDATE = "should_update";
        public static final String IS_FORCE_UPDATE = "is_force_update";
        /**
         * DOWNLOAD_ULR and DOWNLOADURL hold distinct texts, one with an underscore and one in
         * camel case, so each lookup must match the form the data uses.
         */
        public static final String DOWNLOAD_ULR = "download_url";
        public static final String DOWNLOADURL = "downloadUrl";

        public static final String DETAIL = "detail";
        public static final String VERSION_CODE = "version_code";

        public static final String BARGAINOR_ID = "bargainor_id";
        public static final String PUB_KEY = "pub_key";
        public static final String EXPRESS_ACCOUNT = "express_account";

        public static final String GOODSMETA = "goodsmeta";
        public static final String GOODSURL = "goodsurl";
        public static final String SOURCE = "source";
        public static final String EXPIRED_AT = "expired_at";
        public static final String CREATED_AT = "created_at";
        public static final String GID = "gid";
        public static final String CID = "cid";
        public static final String ZONEID = "zoneid";//区id
        public static final String SHOWED = "showed";
        public static final String EXTRAS = "extras";


    }


    /**
     * Pairs a number with a tips string for each payment kind. The numbers run 1 to 6 in
     * declaration order, but getValue returns the stored field, not ordinal(), which would start
     * at 0.
     */
    public enum PayMethod {
        CHINAMOBILE_PAY(1, "chinamobile"),
        CHINAUINCOM_PAY(2, "chinaunicom"),
        CHINATELECOM_PAY(3, "chinatelecom"),
        ALI_PAY(4, "alipay"),
        MESSAGE_PAY(5, "messagepay"),
        ALI_WAP(6, "aliwap");

        /**
         * Neither field is final, and each enum constant is one shared instance, so setValue and
         * setTips change what every part of the process sees from then on.
         */
        private int value;
        private String tips;

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        /**
         * Enum constructors are implicitly private; each constant's arguments are stored as given,
         * e.g. ALI_PAY keeps 4 and alipay, the same text as Keys.ALIPAY_TIPS.
         */
        private PayMethod(int value, String tips) {
            this.value = value;
            this.tips = tips;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

    }

    /**
     * 保存日志和下载apk的根目录
     */
    public static final String SAVEBASEPATH = Environment.getExternalStorageDirectory().toString() + File.separator + SogouGamePlatform.getInstance().getGameConfig().gameName + File.separator;
    /**
     * Static fields initialize in textual order, so SAVEBASEPATH is already built here. With a
     * storage root R and a game name G the result is R/G/log/ on a device whose separator is a
     * slash, and a null game name would appear as the text null in that folder name.
     */
    public static final String SAVE_LOG = SAVEBASEPATH + "log" + File.separator;
    public static final String SAVE_APK = SAVEBASEPATH + "downloadApk" + File.separator;
    /**
     * Unlike the two paths above, this one ignores the game config, so every game using the SDK
     * resolves to the same cache folder; it also has no trailing separator, so callers must add
     * one before a file name.
     */
    public static final String SDCARD_CACHE_ROOT_DIR = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + File.separator + "Gamebox" + File.separator + "Game" + File.separator + "SDK";

    public static String COMMA = ",";
    /**
     * A boxed Integer, and 100000 lies outside the small range of cached boxes, so comparisons
     * should unbox to int or use equals rather than ==.
     */
    public static final Integer MAX_MONEY = 100000;

    public final static String FEED_BACK_VIEW = "feed_back_view";
    public final static String FEED_BACK_VIEW_COUNT = "feed_back_view_count";

    // downloadapk path
    public static String DOWNLOAD_CACHE_PATH = Environment.getExternalStorageDirectory().getPath() + "/" + "gameboxgame/games/";

    /**
     * Starts empty; it is static and mutable, so whatever entries other code writes stay visible
     * across the process until removed.
     */
    public static Map<Integer, String[]> amountMap = new HashMap<Integer, String[]>();

    /**
     * Also starts empty; as a plain HashMap it returns null for a missing key rather than
     * throwing.
     */
    public static Map<String, String> tipsMap = new HashMap<String, String>();

    /**
     * Position values are capitalized camel-case names while action values are lowercase, so exact
     * string comparison must keep that case.
     */
    public static class Values {
        public static final String POSITION_FLOATMENU = "FloatMenu";
        public static final String POSITION_EXIT_DIALOG = "ExitDialog";
        public static final String POSITION_SPOTADS_DIALOG = "SpotAdsDialog";
        public static final String POSITION_PRIZEGIFT_DIALOG = "PrizeGiftDialog";
        public static final String POSITION_MORE_GAME = "MoreGame";
        public static final String ACTION_CLICK = "click";

        public static final String ACTION_SHOW = "show";

        public static final String ADS_INFO = "ads_info";
        public static final String USER_INFO = "user_info";
        public static final String ACTION_DOWNLOAD_START = "download_start";
        public static final String ACTION_DOWNLOAD_SUCCESS = "download_success";
        public static final String ACTION_INSTALL = "install";
    }

    /**
     * Every server path starts with a slash and the host constants end without one, so joining
     * host and path by plain concatenation gives exactly one separator.
     */
    public static final String SILENT_DOWNLOAD = "/api/dj/v1/preheat/get";
    //推荐列表
    public static final String GAME_RECOMMEND_LIST = "/api/dj/v1/activity/recommendList";
    //更多推荐
    public static final String GAME_RECOMMEND_MORE = "/api/dj/v1/activity/recommendMore";
    //游戏开屏广告
    public static final String GAME_INSCREEN = "/api/dj/v1/activity/inscreen";
    //浮动窗口公告
    public static final String GAME_NOTICE = "/api/dj/v1/activity/notice";

    /**
     * 版本号
     */
    public static final String VERSION_CODE = "2";
    public static final String RECORD = "/api/dj/v1/device/record";
    public static final String REGISTER = "/api/dj/v1/device/register";
    public static final String PUSH_REGISTER = "/api/dj/v1/sgpush/register";
    public static final String GET_DEVICE_INFO = "/api/dj/v1/device/getDeviceInfo";

    /**
     * The only path here without the dj segment that all the others carry.
     */
    public static final String FEED_BACK_RECORD = "/api/v1/feedback/list";

    /**
     * 支付宝快捷支付
     */
    public static final String ALI_PAY_URL = "/api/dj/v1/payment/alipay";
    /**
     * Shares its prefix with ALI_PAY_URL and differs only in the last segment.
     */
    public static final String WX_PAY_URL = "/api/dj/v1/payment/weixin";
    /**
     * 按来源注册设备
     */
    public static final String DEVICE_LOG = "/api/dj/device/registerBySource";
    /**
     * 游戏推送
     */
    public static final String GAME_PUSH = "/api/dj/game/push";


    /**
     * 充值抽奖
     */
    public static final String LOTTERY_LUCKY = "/api/dj/lottery/lucky";//获取抽奖区域
    /**
     * Among the lottery paths only this one carries the v1 segment; the other four do not.
     */
    public static final String LOTTERY_GET = "/api/dj/v1/lottery/get";//抽奖地址
    public static final String LOTTERY_CONTACT = "/api/dj/lottery/contentInfo";//联系方式
    public static final String LOTTERY_HISTORY = "/api/dj/lottery/history";//历史记录
    public static final String LOTTERY_DETAIL = "/api/dj/lottery/detail";//详细

    /**
     * 错误码
     */
    public interface ErrorCode {
        /**
         * Interface fields are implicitly public, static and final; each numeric code sits next to
         * a MSG_ string holding its text.
         */
        public final static int NOT_LOGIN = 10001;
        public final static String MSG_NOT_LOGIN = "用户未登陆";

        public final static int CANCEL = 10002;
        public final static String MSG_CANCEL = "取消操作";

        public final static int USERS_TYPE = 10003;
        public final static String MSG_USERS_TYPE = "错误用户类型";

        public final static int REGISTE_DEVICE = 10004;
        public final static String MSG_REGISTE_DEVICE = "注册设备出错";

        public final static int APP_CONFIG_ERROR = 10005;
        public final static String MSG_APP_CONFIG_ERROR = "获取配置信息出错";

        public final static int CALL_QQ_SSO = 10006;
        public final static String MSG_CALL_QQ_SSO = "QQ单点登录失败";

        public final static int QQ_SSO_LOGIN = 10007;
        public final static String MSG_QQ_SSO_LOGIN = "QQ单点登录后台出错";

        public final static int USER_OR_PWD = 10008;
        public final static String MSG_USER_OR_PWD = "用户名或密码错误";

        public final static int USER_NULL = 10010;
        public final static String MSG_USER_NULL = "用户信息为空";

        public final static int PARAM_ERROR = 10011;
        public final static String MSG_PARAM_ERROR = "接口参数错误";

        public final static int PROCESSING_ERROR = 10012;
        public final static String MSG_PROCESSING_ERROR = "正在处理中";

        public final static int SESSION_EXPIRE = 10013;
        public final static String MSG_SESSION_EXPIRE = "登录态失效";

        public final static int GET_ORDER_ERROR = 10014;
        public final static String MSG_GET_ORDER_ERROR = "获取订单号失败";


        /**
         * Codes are not in numeric order here, with 10017 before 10016, and 10009 and 10015 are
         * not defined, so a table indexed from 10001 would have gaps.
         */
        public final static int INNER_ERROR = 10017;
        public final static String MSG_INNER_ERROR = "程序内部出错";

        public final static int QQ_SSO_NONSUPPORT = 10016;
        public final static String MSG_QQ_SSO_NONSUPPORT = "请更新或下载最新QQ版本";

    }


}
