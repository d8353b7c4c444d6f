/*
 * Holds a set of level-one chat entries together with the chat id, a levelOneChatFirstId and a
 * total count. All values are boxed and stay null until the constructor or a setter sets them.
 */
package com.evretro.shoptipz.shared.info.product;

import java.io.Serializable;

public class ChatOneDataInfo implements Serializable {

    private Integer chatId;
    private Integer levelOneChatFirstId;
    /**
     * Stored apart from entries; nothing here keeps it equal to entries.length, so the two may
     * differ.
     */
    private Integer totalEntries;
    /**
     * Returned as the same array reference, so edits by a caller show up here.
     */
    private ChatOneEntryInfo[] entries;

    public ChatOneDataInfo() {
    }

    public ChatOneDataInfo(Integer chatId, Integer levelOneChatFirstId, Integer totalEntries, ChatOneEntryInfo[] entries) {
        this.chatId = chatId;
        this.levelOneChatFirstId = levelOneChatFirstId;
        this.totalEntries = totalEntries;
        this.entries = entries;
    }

    public Integer getChatId() {
        return chatId;
    }

    public void setChatId(Integer chatId) {
        this.chatId = chatId;
    }

    public Integer getLevelOneChatFirstId() {
        return levelOneChatFirstId;
    }

    public void setLevelOneChatFirstId(Integer levelOneChatFirstId) {
        this.levelOneChatFirstId = levelOneChatFirstId;
    }

    public Integer getTotalEntries() {
        return totalEntries;
    }

    public void setTotalEntries(Integer totalEntries) {
        this.totalEntries = totalEntries;
    }

    public ChatOneEntryInfo[] getEntries() {
        return entries;
    }

    public void setEntries(ChatOneEntryInfo[] entries) {
        this.entries = entries;
    }
}
