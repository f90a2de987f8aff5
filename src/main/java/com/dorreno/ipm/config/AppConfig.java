package com.dorreno.ipm.config;

/**
 * 应用功能配置
 */
public class AppConfig {

    /**
     * 推荐入口开关
     */
    public static boolean recommendEnabled = true;

}
