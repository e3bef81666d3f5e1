package com.daltelor.kfc.network.handlers;

import com.daltelor.kfc.model.ContentStringType;

/**
 * Delivers a fetched content string (HTML) with its type, or signals failure.
 */
public interface GetContentHandler {
    void contentStringFetched(String content, ContentStringType type);
    void failedFetchingContentString();
}
