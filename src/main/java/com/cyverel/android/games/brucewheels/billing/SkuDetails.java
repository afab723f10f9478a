/*
 * Parses a product-detail JSON string into its id, type, price, title and description, and keeps
 * the raw JSON for toString.
 */
package com.cyverel.android.games.brucewheels.billing;

import org.json.JSONException;
import org.json.JSONObject;

public final class SkuDetails {

	String itemType;
	String json;
	String productId;
	String type;
	String price;
	String title;
	String description;
	
	public SkuDetails(String itemType, String json) throws JSONException {
		this.itemType = itemType;
	       this.json = json;
	       // Throws JSONException when the string is not a JSON object; optString returns an empty
	       // string for a missing key, so absent fields never become null.
	       JSONObject o = new JSONObject(this.json);
	       productId = o.optString("productId");
	       type = o.optString("type");
	       price = o.optString("price");
	       title = o.optString("title");
	       description = o.optString("description");
	}
	@Override
	public final String toString() {
	       return "SkuDetails:" + json;
	   }

}
