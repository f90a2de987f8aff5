package com.dorreno.ipm.config;

import app.update.AppNameHolder;

/**
 * Each endpoint is APP_NAME with a script name appended directly. No separator is added here, so
 * APP_NAME must already end in whatever the path needs. The values are fixed once, when the class
 * is initialised.
 */
public class ServerUrls {

    // 备份
    public final static String backupUrl = AppNameHolder.APP_NAME + "ln_bak.php";

    // 恢复
    public final static String restoreUrl = AppNameHolder.APP_NAME + "ln_rest.php";

    // 密码同步
    public final static String passUrl = AppNameHolder.APP_NAME + "pass.php";

    // 添加反馈
    public final static String feedbackUrl = AppNameHolder.APP_NAME + "feedback.php";

    // 用户登录
    public final static String loginUrl = AppNameHolder.APP_NAME + "userlogin.php";

    // 获取用户信息
    public final static String userInfoUrl = AppNameHolder.APP_NAME + "userinfo.php";

    // 登出
    public final static String logoutUrl = AppNameHolder.APP_NAME + "logout.php";

    // 注册
    public final static String registerUrl = AppNameHolder.APP_NAME + "reg.php";

    // 获取消息类型
    public final static String messageTypesUrl = AppNameHolder.APP_NAME + "getmsgtypes.php";

    public final static String messagesUrl = AppNameHolder.APP_NAME + "getmsgs.php";

    public final static String searchMessagesUrl = AppNameHolder.APP_NAME + "searchmsg.php";

    // 获取最近操作
    public final static String lastOperateUrl = AppNameHolder.APP_NAME + "lastoperate.php";

    // 获取推荐图文信息
    public final static String recommendInfoUrl = AppNameHolder.APP_NAME + "recommendinfo.php";

    // 获取推荐列表
    public final static String recommendUrl = AppNameHolder.APP_NAME + "recommendlist.php";

    // 获取通知信息
    public final static String notifyUrl = AppNameHolder.APP_NAME + "getnotify.php";

    // 版本检查
    public final static String checkVersionUrl = AppNameHolder.APP_NAME + "checknewversion.php";

    // 下载
    public final static String downloadUrl = AppNameHolder.APP_NAME + "download.php";

    // vip价格信息
    public final static String vipPriceUrl = AppNameHolder.APP_NAME + "vipprice.php";

    //手机绑定
    public final static String mobileBindUrl = AppNameHolder.APP_NAME + "mobilebind.php";

    //活动信息
    public final static String activityInfoUrl = AppNameHolder.APP_NAME + "activityinfo.php";

    //认证
    public static final String authUrl = AppNameHolder.APP_NAME+"auth.php";

    //申请支付
    public static final String payApplyUrl = AppNameHolder.APP_NAME+"payapply.php";

    //密码找回
    public static final String passResetUrl = AppNameHolder.APP_NAME+"passreset.php";

    //购买
    public static final String buyUrl = AppNameHolder.APP_NAME+"buy.php";

    //订单检查
    public static final String checkOrderUrl = AppNameHolder.APP_NAME+"checkorder.php";

    //获取配置
    public static final String configUrl = AppNameHolder.APP_NAME+"getconfig.php";

    //分销信息
    public static final String saleInfoUrl = AppNameHolder.APP_NAME+"saleinfo.php";

    //提现申请
    public static final String withdrawApplyUrl = AppNameHolder.APP_NAME+"withdraw.php";

}
