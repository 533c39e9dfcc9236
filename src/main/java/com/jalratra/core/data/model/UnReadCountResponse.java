/*
 * The two unread counters sit under data. A counter the server omits reads 0, and getData() is
 * null when data itself is missing.
 */
package com.jalratra.core.data.model;

/**
 * usercenter / getEverySystemNewNum: unread chats and system messages.
 */
public class UnReadCountResponse extends NewCommonResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int chatCount;
        private int messageCount;

        public int getChatCount() {
            return chatCount;
        }

        public int getMessageCount() {
            return messageCount;
        }
    }
}
