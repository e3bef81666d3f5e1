// Stand-in for the Google Play services class of the same name (a tracking service).
// Kept only so the app's code compiles and runs in tests; hits are plain readable maps.
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HitBuilders {
    private HitBuilders() {
    }

    public static class ScreenViewBuilder {
        private final List<Product> products = new ArrayList<>();
        private ProductAction productAction;

        public ScreenViewBuilder addProduct(Product product) {
            products.add(product);
            return this;
        }

        public ScreenViewBuilder setProductAction(ProductAction action) {
            this.productAction = action;
            return this;
        }

        public Map<String, String> build() {
            Map<String, String> hit = new LinkedHashMap<>();
            hit.put("hitType", "screenview");
            for (int i = 0; i < products.size(); i++) {
                hit.put("product" + (i + 1), String.valueOf(products.get(i)));
            }
            if (productAction != null) {
                hit.put("productAction", productAction.toString());
            }
            return hit;
        }
    }
}
