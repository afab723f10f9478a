/*
 * Holds product details and purchases, each keyed by sku string, and reports which skus are owned,
 * either for one sku or for a given item type.
 */
package com.cyverel.android.games.brucewheels.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Inventory {
	Map<String, SkuDetails> skuDetails = new HashMap<String, SkuDetails>();
	Map<String, Purchase> purchases = new HashMap<String, Purchase>();
	
	/**
	 * Package-private, so only classes in the billing package can create an Inventory.
	 */
	Inventory() {
		
	}
	/**
	 * Checks only for the key, not for any detail of the purchase.
	 */
	public final boolean hasPurchase(String sku) {
		return purchases.containsKey(sku);
	}
	/**
	 * Returns a new list, empty when no purchase has the given type, in the map's iteration order.
	 */
	final List<String> getPurchasedSkus(String itemType) {
	       List<String> result = new ArrayList<String>();
	       for ( Purchase p : purchases.values() ) {
	           if ( p.itemType.equals(itemType) ) {
	               result.add(p.sku);
	           }
	       }
	       return result;
	   }
}
