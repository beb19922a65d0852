/*
 * Stand-in for the app store's billing service, which can't be had here. It owns nothing and answers
 * every purchase unpaid; only a test's own call to grant makes an item owned, and so bought.
 */
package com.zentenia.billing.v3;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public final class Store {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("store_stand_in", Context.MODE_PRIVATE);
	}

	public static Set<String> getOwnedItems(Context context) {
		return prefs(context).getStringSet("owned", new HashSet<String>());
	}

	public static boolean purchase(Context context, String itemId) {
		return getOwnedItems(context).contains(itemId);
	}

	public static void grant(Context context, String itemId) {
		Set<String> owned = new HashSet<String>(getOwnedItems(context));
		owned.add(itemId);
		prefs(context).edit().putStringSet("owned", owned).commit();
	}
}
