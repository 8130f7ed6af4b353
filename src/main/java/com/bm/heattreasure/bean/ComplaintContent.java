/*
 * Carries one complaint on a repair order and its reply, read-only once Gson fills them.
 */
package com.bm.heattreasure.bean;

/**
 * A complaint about a repair order and its reply (myRepairOrderComplain).
 */
public class ComplaintContent {

    private String createDate;
    private String content;
    /** 0 while not replied. */
    private int isReply;
    /**
     * This and replyContent form the reply half, which has no content while isReply is 0; a
     * missing int key also reads 0.
     */
    private String replyDate;
    private String replyContent;

    public String getCreateDate() {
        return createDate;
    }

    public String getContent() {
        return content;
    }

    public int getIsReply() {
        return isReply;
    }

    public String getReplyDate() {
        return replyDate;
    }

    public String getReplyContent() {
        return replyContent;
    }
}
