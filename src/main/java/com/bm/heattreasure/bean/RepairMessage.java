/*
 * Holds one message: its id, title, body and creation date as text, read-only once parsed.
 */
package com.bm.heattreasure.bean;

/**
 * A message about a repair order (myMessageList).
 */
public class RepairMessage {

    /**
     * An int that reads 0 when the reply omits it.
     */
    private int messageId;
    private String title;
    private String content;
    private String createDate;

    public int getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateDate() {
        return createDate;
    }
}
