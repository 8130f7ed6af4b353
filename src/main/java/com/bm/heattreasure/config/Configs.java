package com.bm.heattreasure.config;

/**
 * Server addresses. Every request URL is the server base followed by the service prefix and the
 * method name, e.g. getHeatPayRequestUrl("login") gives SERVER + "/pay/login".
 */
public class Configs {

    /** Base URL of the app server; set the system property "heattreasure.server" to change it. */
    public static final String SERVER = System.getProperty("heattreasure.server", "http://127.0.0.1:8090");

    /** Method name of the repair message list, under the heat pay service. */
    public static final String myMessageList = "myMessageList";

    /** Method name of deleting a message, under the heat repair service. */
    public static final String deleteMessage = "deleteMessage";

    /** 热力缴费/用户服务 */
    public static String getHeatPayRequestUrl(String method) {
        return SERVER + "/pay/" + method;
    }

    /** 缴费记录/支付 */
    public static String getHeatPaymentRequestUrl(String method) {
        return SERVER + "/payment/" + method;
    }

    /** 热力报修 */
    public static String getHeatRepairRequestUrl(String method) {
        return SERVER + "/repair/" + method;
    }

    /** 物业报修 */
    public static String getEstateRepairRequestUrl(String method) {
        return SERVER + "/estate/" + method;
    }

    /** 热力超市 */
    public static String getSpmRequestUrl(String method) {
        return SERVER + "/spm/" + method;
    }
}
