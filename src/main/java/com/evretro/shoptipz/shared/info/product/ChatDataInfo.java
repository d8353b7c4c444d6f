/*
 * Groups one level-one chat block with an array of level-two blocks into one serializable value,
 * the type that ProductDataInfo and AddProductDataReportInfo carry.
 */
package com.evretro.shoptipz.shared.info.product;

import java.io.Serializable;

public class ChatDataInfo implements Serializable {

    /**
     * Package-private, so other classes in this package can reach it without the getter.
     */
    ChatOneDataInfo chatOnedataInfo;
    ChatTwoDataInfo[] chatTwoInfos;


    public ChatDataInfo() {
    }

    public ChatDataInfo(ChatOneDataInfo dataInfo, ChatTwoDataInfo[] chatTwoDataInfos) {
        this.chatOnedataInfo = dataInfo;
        this.chatTwoInfos = chatTwoDataInfos;
    }

    public ChatOneDataInfo getChatOnedataInfo() {
        return chatOnedataInfo;
    }

    public void setChatOnedataInfo(ChatOneDataInfo dataInfo) {
        this.chatOnedataInfo = dataInfo;
    }

    public ChatTwoDataInfo[] getChatTwoInfos() {
        return chatTwoInfos;
    }

    public void setChatTwoInfos(ChatTwoDataInfo[] chatTwoDataInfos) {
        this.chatTwoInfos = chatTwoDataInfos;
    }
}
