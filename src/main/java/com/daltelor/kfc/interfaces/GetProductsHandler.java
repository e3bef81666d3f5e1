/*
 * Callback that delivers a fetched product list, or signals that the fetch failed.
 */
package com.daltelor.kfc.interfaces;

import com.daltelor.kfc.model.Product;

import java.util.List;

public interface GetProductsHandler {
    void productsFetched(List<Product> productList);
    void failedFetchingProducts();
}
