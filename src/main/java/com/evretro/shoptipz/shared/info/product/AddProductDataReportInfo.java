/*
 * Wraps a single ChatDataInfo as one serializable value; the only constructor needs it, and the
 * setter can replace it later.
 */
package com.evretro.shoptipz.shared.info.product;

import java.io.Serializable;

public class AddProductDataReportInfo implements Serializable {
    ChatDataInfo chatDataInfo;


    public AddProductDataReportInfo(ChatDataInfo dataInfo) {
        this.chatDataInfo = dataInfo;

    }

    public ChatDataInfo getChatDataInfo() {
        return chatDataInfo;
    }

    public void setChatDataInfo(ChatDataInfo chatDataInfo) {
        this.chatDataInfo = chatDataInfo;
    }
}
