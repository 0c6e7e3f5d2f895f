// Stand-in for Google Play Billing (a billing service we can't have here): which products
// querySkuDetailsAsync asks about.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The product ids and the product type to look up. */
public final class SkuDetailsParams {

    private final List<String> skus;
    private final String type;

    private SkuDetailsParams(List<String> skus, String type) {
        this.skus = skus;
        this.type = type;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    List<String> getSkusList() {
        return skus;
    }

    String getSkuType() {
        return type;
    }

    public static final class Builder {
        private List<String> skus;
        private String type;

        private Builder() {
        }

        public Builder setSkusList(List<String> skusList) {
            this.skus = skusList == null ? null : new ArrayList<>(skusList);
            return this;
        }

        /** A {@link BillingClient.SkuType} value. */
        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public SkuDetailsParams build() {
            // An unset sku list becomes empty here; the library's build() throws instead.
            List<String> list = skus == null
                    ? Collections.<String>emptyList() : Collections.unmodifiableList(skus);
            return new SkuDetailsParams(list, type);
        }
    }
}
