package com.sollato.weiding2d.constants;

/**
 * Endpoint paths carry no leading slash because WSK_DOMAIN supplies the trailing one.
 * GET_USER_INFO is the only path that ends in a slash.
 */
public class Constants {
    public static final String _DEVICE = "3";

    /**
     * 域名 (the system property wsk.domain points it at another server)
     */
    public static String WSK_DOMAIN = System.getProperty("wsk.domain", "http://m.app.example/");

    /**
     * Only _DEVICE and the User constants are final. The other paths are plain static fields and
     * can be reassigned at runtime.
     */
    public static String UPLOAD_FILE = "qiniu/uploadfile";

    /**
     * 版本
     */
    public static String APP_VERSION = "appversion";

    /**
     * 启动页
     */
    public static String START_PAGE = "startPage/selectStartPage";

    /**
     * 首页list
     */
    public static String SCREEN_LIST = "screen/3d";
    /**
     * 获取标签
     */
    public static String SCREEN_TAG = "screenTag";
    /**
     * 记录标签点击
     */
    public static String SAVE_TAG = "screenTagStat/saveTagStat";

    /**
     * 获取新闻列表
     */
    public static String APP_NEWS = "news";

    public static String ARTICLE = "article";

    /**
     * 刷新标签
     */
    public static String SCREEN_REFRESH = "screen/refresh";



    /**
     * 获取重要文章
     */
    public static String IMPORTANT = "article/important";

    public static class User {
        /**
         * 登入
         */
        public static final String LOGIN = "login";
        /**
         * 注销
         */
        public static final String LOGOUT = "logout";

        /**
         * 判断在线
         */
        public static final String IS_ONLINE = "isonline";

        /**
         * 修改密码
         */
        public static final String CHANGE = "pwd/change";

        /**
         * 获取用户信息
         */
        public static final String GET_USER_INFO = "customer/";

        public static final String IDENTITY = "identity";
        /**
         * 获取验证码
         */
        public static String AUTHCODE = "authcode";
        /**
         * 注册
         */
        public static String REG = "reg";

    }
}
