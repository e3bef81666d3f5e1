package com.daltelor.kfc.model;

/**
 * Content pages the backend serves as HTML text.
 */
public enum ContentStringType {
    SPLASH,
    DELIVERY_HOLD
}
