/*
 * Holds an array of level-two entries tagged with a chatOneId and a chatOneEntryId; ChatDataInfo
 * carries an array of these beside its level-one block.
 */
package com.evretro.shoptipz.shared.info.product;

import java.io.Serializable;

public class ChatTwoDataInfo implements Serializable {

    private Integer chatOneId;
    private Integer chatOneEntryId;
    /**
     * Receives the constructor's entryInfos argument; the array is kept and returned by reference,
     * not copied.
     */
    private ChatTwoEntryInfo[] entries;


    public ChatTwoDataInfo() {
    }

    public ChatTwoDataInfo(Integer chatOneId, Integer chatOneEntryId, ChatTwoEntryInfo[] entryInfos) {
        this.chatOneId = chatOneId;
        this.chatOneEntryId = chatOneEntryId;
        this.entries = entryInfos;
    }

    public Integer getChatOneId() {
        return chatOneId;
    }

    public void setChatOneId(Integer chatOneId) {
        this.chatOneId = chatOneId;
    }

    public Integer getChatOneEntryId() {
        return chatOneEntryId;
    }

    public void setChatOneEntryId(Integer chatOneEntryId) {
        this.chatOneEntryId = chatOneEntryId;
    }

    public ChatTwoEntryInfo[] getEntries() {
        return entries;
    }

    public void setEntries(ChatTwoEntryInfo[] entries) {
        this.entries = entries;
    }
}
