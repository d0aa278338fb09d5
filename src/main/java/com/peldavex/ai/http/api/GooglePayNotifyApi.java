/*
 * Request for notify/googlePayNotify carrying a product id, a purchase token and an order number.
 * All three are strings filled through chaining setters.
 */
package com.peldavex.ai.http.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.runtime.internal.StabilityInferred;

import com.hjq.http.config.IRequestApi;

@StabilityInferred(parameters = 0)
public final class GooglePayNotifyApi implements IRequestApi {

    public static final int $stable = 8;

    @Nullable
    private String product_id;

    /**
     * The class neither validates nor transforms the token. It is held exactly as given until the
     * library reads it.
     */
    @Nullable
    private String purchase_token;

    @Nullable
    private String order_sn;

    public final GooglePayNotifyApi setProductId(String str) {
        this.product_id = str;
        return this;
    }

    public final GooglePayNotifyApi setPurchaseToken(String str) {
        this.purchase_token = str;
        return this;
    }

    public final GooglePayNotifyApi setOrderSn(String str) {
        this.order_sn = str;
        return this;
    }

    @NonNull
    @Override
    public String getApi() {
        return "notify/googlePayNotify";
    }
}
