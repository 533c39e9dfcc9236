package com.jalratra.core.data.model;

/**
 * The balance and the balance still to be settled, as display text.
 */
public class MyBalance1Response extends NewCommonResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String balance;
        private String balance1;

        public String getBalance() {
            return balance;
        }

        public String getBalance1() {
            return balance1;
        }
    }
}
