package com.evretro.shoptipz.shared.info.product;

import java.io.Serializable;

/**
 * Second-level chat entries tied to one first-level entry through chatOneEntryId.
 */
public class ChatTwoDataInfo implements Serializable {

    private Integer chatOneId;
    private Integer chatOneEntryId;
    private ChatTwoEntryInfo[] entries;


    public ChatTwoDataInfo() {
    }

    /**
     * The first argument is stored in chatOneId. The setter for chatOneId does the same with its
     * argument.
     */
    public ChatTwoDataInfo(Integer chatTwoId, Integer chatOneEntryId, ChatTwoEntryInfo[] entryInfos) {
        this.chatOneId = chatTwoId;
        this.chatOneEntryId = chatOneEntryId;
        this.entries = entryInfos;
    }

    public Integer getChatOneId() {
        return chatOneId;
    }

    public void setChatOneId(Integer chatTwoId) {
        this.chatOneId = chatTwoId;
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
