package com.daltelor.kfc.util;

/**
 * Payment gateway settings.
 */
public class Payment {

    /**
     * The merchant accounts: one for delivery orders, one for takeaway orders.
     */
    public static class Merchant {

        public static String getUser(boolean forTakeaway) {
            return forTakeaway ? "takeaway-merchant@daltelor.example" : "delivery-merchant@daltelor.example";
        }

        public static String getPassword(boolean forTakeaway) {
            return forTakeaway ? "Preuzimanje-2024!" : "Dostava-2024!";
        }

        public static String getName(boolean forTakeaway) {
            return forTakeaway ? "DaltelorPreuzimanje" : "DaltelorDostava";
        }
    }
}
