package com.bm.heattreasure.bean;

/**
 * One page of repair order messages (myMessageList).
 */
public class RepairMessageBean extends PageList<RepairMessage> {
}
