/*
 * Callback for a categories fetch: the category list on success, or the exception on failure.
 */
package com.daltelor.kfc.interfaces;

import com.daltelor.kfc.model.Category;

import java.util.List;

public interface CategoriesServiceHandler {
    void updateCategories(List<Category> categories);
    void handleError(Exception exception);
}
