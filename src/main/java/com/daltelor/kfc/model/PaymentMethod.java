package com.daltelor.kfc.model;

/**
 * Payment methods; the name is what the backend receives.
 */
public enum PaymentMethod {
    cash,
    card
}
