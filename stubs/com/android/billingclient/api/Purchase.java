// Stand-in for Play Billing's com.android.billingclient.api.Purchase. The stand-in client never
// reports one; the app only reads these getters.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class Purchase {
    private final JSONObject json;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        // The signature is dropped; the real class keeps it for getSignature.
        this.json = new JSONObject(jsonPurchaseInfo);
    }

    /** 1 = PURCHASED, 2 = PENDING, 0 = UNSPECIFIED_STATE. */
    public int getPurchaseState() {
        return json.optInt("purchaseState", 1) == 4 ? 2 : 1;
    }

    public List<String> getProducts() {
        ArrayList<String> products = new ArrayList<>();
        JSONArray ids = json.optJSONArray("productIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                products.add(ids.optString(i));
            }
        } else if (json.has("productId")) {
            products.add(json.optString("productId"));
        }
        return products;
    }

    public boolean isAcknowledged() {
        return json.optBoolean("acknowledged", true);
    }

    public String getPurchaseToken() {
        return json.optString("token", json.optString("purchaseToken"));
    }
}
