/*
 * Subclasses fill in layouts, the button and hooks, and onCreate runs them in a fixed order. It
 * picks the layout, wires the remove-ads button to a purchase, copies the store's owned items into
 * a set, and only then calls onRestoreFinished. Later checks such as isFullVersion and
 * isItemPurchased answer from that set alone. A purchase adds to the set before the subclass hook
 * and the toast run.
 */
package com.zentenia.billing.v3;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import java.util.HashSet;
import java.util.Set;

/**
 * A screen that sells items from the store: sets the subclass's layout by the orientation, restores
 * the items the store reports owned, and buys the remove-ads item from its button.
 */
public abstract class BillingActivity extends Activity {

	public static final String FULL_VERSION_ID = "full_version";

	/**
	 * Filled once in onCreate and by each successful purchase; nothing here removes items, so an
	 * owned item stays owned for the activity's life.
	 */
	private final Set<String> ownedItems = new HashSet<String>();

	protected abstract int getRootLayout();

	protected abstract int getPortraitLayout();

	protected abstract int getLandscapeLayout();

	protected abstract String getFlurryKey();

	protected abstract void onItemPurchased(String itemId, boolean purchased);

	protected abstract String getItemPurchasedNotification(String itemId, boolean purchased);

	protected abstract View getRemoveAdsButton();

	protected abstract String getRemoveAdsPurchaseId();

	protected abstract void onRestoreFinished();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int orientation = getResources().getConfiguration().orientation;
		// Any other orientation value, such as undefined, falls back to the root layout.
		setContentView(orientation == Configuration.ORIENTATION_PORTRAIT ? getPortraitLayout()
				: orientation == Configuration.ORIENTATION_LANDSCAPE ? getLandscapeLayout() : getRootLayout());

		View removeAdsButton = getRemoveAdsButton();
		if (removeAdsButton != null) {
			removeAdsButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					purchase(getRemoveAdsPurchaseId());
				}
			});
		}

		ownedItems.addAll(Store.getOwnedItems(this));
		// Runs after addAll, so the subclass already sees the restored items when it calls
		// isItemPurchased here.
		onRestoreFinished();
	}

	private void purchase(String itemId) {
		boolean purchased = Store.purchase(this, itemId);
		if (purchased)
			ownedItems.add(itemId);
		onItemPurchased(itemId, purchased);
		String notification = getItemPurchasedNotification(itemId, purchased);
		// The subclass must return a non-null string, since isEmpty is called on it; an empty
		// string means no toast.
		if (!notification.isEmpty())
			Toast.makeText(this, notification, Toast.LENGTH_LONG).show();
	}

	public boolean isFullVersion() {
		return ownedItems.contains(FULL_VERSION_ID);
	}

	public boolean isItemPurchased(Context context, String itemId) {
		return ownedItems.contains(itemId);
	}

	public void showRemoveAdsButton() {
		setRemoveAdsButtonVisibility(View.VISIBLE);
	}

	public void hideRemoveAdsButton() {
		setRemoveAdsButtonVisibility(View.GONE);
	}

	private void setRemoveAdsButtonVisibility(int visibility) {
		View removeAdsButton = getRemoveAdsButton();
		if (removeAdsButton != null)
			removeAdsButton.setVisibility(visibility);
	}
}
