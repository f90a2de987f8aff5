/*
 * Holds the server endpoint addresses as string constants, each built by appending a script name
 * straight onto AppNameHolder.SERVER_URL with no separator in between. The values are fixed once,
 * when this class is first initialized, so SERVER_URL must already hold its final value before any
 * of these fields is first read; a later change to it does not reach them.
 */
package com.dorreno.ipm.config;

import app.update.AppNameHolder;

/**
 * Only static constants are declared here; nothing is instantiated or changed, and callers read
 * the fields directly.
 */
public class ServerUrls {

    // 备份
    public final static String backupUrl = AppNameHolder.SERVER_URL + "ln_bak.php";

    // 恢复
    public final static String restoreUrl = AppNameHolder.SERVER_URL + "ln_rest.php";

    // 密码同步
    public final static String passUrl = AppNameHolder.SERVER_URL + "pass.php";

    // 添加反馈
    public final static String feedbackUrl = AppNameHolder.SERVER_URL + "feedback.php";

    // 用户登录
    public final static String loginUrl = AppNameHolder.SERVER_URL + "userlogin.php";

    // 获取用户信息
    public final static String userInfoUrl = AppNameHolder.SERVER_URL + "userinfo.php";

    // 登出
    public final static String logoutUrl = AppNameHolder.SERVER_URL + "logout.php";

    // 注册
    public final static String registerUrl = AppNameHolder.SERVER_URL + "reg.php";

    // 获取消息类型
    public final static String messageTypesUrl = AppNameHolder.SERVER_URL + "getmsgtypes.php";

    /**
     * Message list address, built like every field here as the base address followed directly by
     * getmsgs.php.
     */
    public final static String messagesUrl = AppNameHolder.SERVER_URL + "getmsgs.php";

    /**
     * Search counterpart of messagesUrl, built the same way from searchmsg.php.
     */
    public final static String searchMessagesUrl = AppNameHolder.SERVER_URL + "searchmsg.php";

    // 获取最近操作
    public final static String lastOperateUrl = AppNameHolder.SERVER_URL + "lastoperate.php";

    // 获取推荐图文信息
    public final static String recommendInfoUrl = AppNameHolder.SERVER_URL + "recommendinfo.php";

    // 获取推荐列表
    public final static String recommendUrl = AppNameHolder.SERVER_URL + "recommendlist.php";

    // 获取通知信息
    public final static String notifyUrl = AppNameHolder.SERVER_URL + "getnotify.php";

    // 版本检查
    public final static String checkVersionUrl = AppNameHolder.SERVER_URL + "checknewversion.php";

    // 下载
    public final static String downloadUrl = AppNameHolder.SERVER_URL + "download.php";

    // vip价格信息
    public final static String vipPriceUrl = AppNameHolder.SERVER_URL + "vipprice.php";

    //手机绑定
    public final static String mobileBindUrl = AppNameHolder.SERVER_URL + "mobilebind.php";

    //活动信息
    public final static String activityInfoUrl = AppNameHolder.SERVER_URL + "activityinfo.php";

    //认证
    public static final String authUrl = AppNameHolder.SERVER_URL+"auth.php";

    //申请支付
    public static final String payApplyUrl = AppNameHolder.SERVER_URL+"payapply.php";

    //密码找回
    public static final String passResetUrl = AppNameHolder.SERVER_URL+"passreset.php";

    //购买
    public static final String buyUrl = AppNameHolder.SERVER_URL+"buy.php";

    //订单检查
    public static final String checkOrderUrl = AppNameHolder.SERVER_URL+"checkorder.php";

    //获取配置
    public static final String configUrl = AppNameHolder.SERVER_URL+"getconfig.php";

    //分销信息
    public static final String saleInfoUrl = AppNameHolder.SERVER_URL+"saleinfo.php";

    //提现申请
    public static final String withdrawApplyUrl = AppNameHolder.SERVER_URL+"withdraw.php";

}
