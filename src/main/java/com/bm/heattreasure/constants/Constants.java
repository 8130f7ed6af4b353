/*
 * URL templates and header values shared by query and logo-loading code.
 */
package com.bm.heattreasure.constants;

public interface Constants {

    /**
     * Format with the type first and the postid second; %1$s and %2$s are positional.
     */
    String URL_SEARCH = com.bm.heattreasure.config.Configs.SERVER + "/kuaidi100/query?type=%1$s&postid=%2$s";
    /**
     * 查询快递公司编号的地址
     */
    String URL_COMPANY = com.bm.heattreasure.config.Configs.SERVER + "/kuaidi100/autonumber/autoComNum";
    /**
     * 快递公司logo的网址
     */
    String URL_LOGO = "https://cdn.kuaidi100.com/images/all/%s";

    String REFERER = "https://www.kuaidi100.com/";

    String HEADER_REFERER = "Referer";

    String PARAM_POST_ID = "text";
}
