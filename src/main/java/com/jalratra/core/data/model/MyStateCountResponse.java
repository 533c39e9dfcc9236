/*
 * Gson fills one flat object of five int counters under data. A counter the server leaves out
 * reads 0, so an absent state looks the same as an empty one.
 */
package com.jalratra.core.data.model;

/**
 * Order counts per state: 1 to pay, 2 to ship, 3 to receive, 4 after-sale, and to comment.
 */
public class MyStateCountResponse extends NewCommonResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int stateCount1;
        private int stateCount2;
        private int stateCount3;
        private int stateCount4;
        private int stateCommentCount;

        /**
         * Each getter returns the count for the state in its field name's suffix, e.g. stateCount2
         * is the second state.
         */
        public int getStateCount1() {
            return stateCount1;
        }

        public int getStateCount2() {
            return stateCount2;
        }

        public int getStateCount3() {
            return stateCount3;
        }

        public int getStateCount4() {
            return stateCount4;
        }

        public int getStateCommentCount() {
            return stateCommentCount;
        }
    }
}
