package com.bm.heattreasure.updateversion;

/**
 * @Description:常量 判断版本更新状态
 */

public interface UpdateStatus {
    /**
     * 不需要更新
     */
    int NO = 1;

    /**
     * 需要更新
     */
    int YES = 2;

    /**
     * 超时
     */
    int TIMEOUT = 3;

    /***
     * 检测失败
     */
    int ERROR = -1;


    /**
     * 需要更新，但当前不是WiFi网络
     */
    int NOWIFI=4;
}
