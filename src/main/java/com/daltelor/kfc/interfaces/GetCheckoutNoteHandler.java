/*
 * Callback that delivers a fetched checkout note, or signals failure.
 */
package com.daltelor.kfc.interfaces;

public interface GetCheckoutNoteHandler {
    void checkoutNoteFetched(String checkoutNote);
    void failedFetchingCheckoutNote();
}
