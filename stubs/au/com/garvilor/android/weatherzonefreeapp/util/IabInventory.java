package au.com.garvilor.android.weatherzonefreeapp.util;

import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for the app store's billing inventory, not a billing service: it lists the app's two
 * products with their prices and holds no purchase, so every product stays unpaid.
 */
public class IabInventory {

    private static final Map<String, String> PRICES = new HashMap<>();

    static {
        PRICES.put("africaweatherpromonthly", "R29.99");
        PRICES.put("africaweatherappadfree", "R19.99");
    }

    /** The product's details; the price is null for a product the store does not list. */
    public SkuDetails getSkuDetails(String sku) {
        return new SkuDetails(PRICES.get(sku));
    }

    public static class SkuDetails {
        private final String price;

        SkuDetails(String price) {
            this.price = price;
        }

        public String getPrice() {
            return price;
        }
    }
}
