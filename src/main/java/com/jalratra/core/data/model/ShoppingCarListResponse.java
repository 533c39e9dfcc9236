package com.jalratra.core.data.model;

/**
 * cart / cart_list_store: how many goods are in the cart.
 */
public class ShoppingCarListResponse extends NewCommonResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int count;

        public int getCount() {
            return count;
        }
    }
}
