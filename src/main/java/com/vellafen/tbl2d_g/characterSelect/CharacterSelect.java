/*
 * An Android activity that lists character scene thumbnails, shades each one by ownership and by
 * the scene now in use, and turns a tap into either a scene-change dialog or a download dialog.
 * All decisions read the shared GameSettings: its per-scene flags, possession states and current
 * scene. refreshPossession re-derives ownership from the downloaded files, saves it, and redraws
 * through refreshSlotStates. onTouch forwards a touch to handleSlotTouch only for the store icon
 * or an enabled slot, and handleSlotTouch picks the dialog on release. onCreate builds the layout
 * once; each onResume attaches the scene manager and creates a BillingClient that onDestroy
 * disposes.
 */
package com.vellafen.tbl2d_g.characterSelect;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.vellafen.tbl2d_g.billing.BillingClient;
import com.vellafen.tbl2d_g.billing.PurchaseListener;
import com.vellafen.tbl2d_g.billing.PurchaseResult;
import com.vellafen.tbl2d_g.main.BatteryView;
import com.vellafen.tbl2d_g.main.Main_Activity;
import com.vellafen.tbl2d_g.store.Store;
import com.vellafen.tbl2d_g.ui.LayoutConstants;
import com.vellafen.tbl2d_g.ui.Live2DSceneManager;
import com.vellafen.tbl2d_g.util.AppUtil;
import com.vellafen.tbl2d_g.util.GameSettings;
import com.vellafen.tbl2d_g.util.ProductHolder;
import com.vellafen.tbl2d_g.util.ProductInfo;
import com.vellafen.tbl2d_g.util.ShopUrls;

import java.util.ArrayList;

public class CharacterSelect extends Activity implements View.OnTouchListener,
		AbsListView.OnScrollListener, LayoutConstants, Runnable {
	// values
	Live2DSceneManager gameState;
	/**
	 * Settings singleton holding scene, character, the per-scene flags and the possession list;
	 * every slot decision reads it.
	 */
	GameSettings settings;
	Context context;
	ResourceDownloadTask downloadTask;
	long lastTime;
	/**
	 * Scene and character captured in onCreate; a saved scene of 0 makes the paid/free choice
	 * preselect its second entry.
	 */
	int savedScene;
	int savedCharacter;
	/**
	 * Replaced with a new client on every onResume and disposed in onDestroy, so onDestroy needs
	 * at least one onResume to have run.
	 */
	BillingClient licenseChecker;
	// views
	private LinearLayout rootLayout;
	private LinearLayout tabRow;
	private ImageView titleIcon;
	private BatteryView headerView;
	private LinearLayout storeSlot;
	private ImageView storeIcon;
	private ImageView menuIcon;
	RelativeLayout firstPanel;
	RelativeLayout secondPanel;
	RelativeLayout thirdPanel;
	RelativeLayout fourthPanel;
	/**
	 * onDestroy clears top and bottom unconditionally, so those two must be assigned before the
	 * activity is destroyed; left and right may stay null.
	 */
	ImageView badgeTop;
	ImageView badgeBottom;
	ImageView badgeLeft;
	ImageView badgeRight;

	Bitmap tigerBaseBitmap;
	Bitmap bunnyBaseBitmap;
	Bitmap ivanBaseBitmap;
	Bitmap keithBaseBitmap;
	/**
	 * Slot positions map to scene ids: tiger 0-3 to scenes 1-4 and 4-5 to 11-12, bunny 0-3 to 5-8
	 * and 4-5 to 13-14, ivan 0-1 to 15-16, keith 0-1 to 17-18. Each enabled array runs parallel to
	 * its slot array; refreshSlotStates writes it and onTouch reads it.
	 */
	ImageView[] tigerSlots;
	boolean[] tigerSlotEnabled;
	ImageView[] bunnySlots;
	boolean[] bunnySlotEnabled;
	ImageView[] ivanSlots;
	boolean[] ivanSlotEnabled;
	ImageView[] keithSlots;
	boolean[] keithSlotEnabled;
	/**
	 * Loaded in buildLayout and recycled in onDestroy, which requires every entry to be non-null.
	 */
	Bitmap[] tigerStageBitmaps;
	Bitmap[] bunnyStageBitmaps;
	Bitmap[] ivanStageBitmaps;
	Bitmap[] keithStageBitmaps;
	/**
	 * onTouch consumes touches on these views and takes no action.
	 */
	private ImageView[] extraSlots;
	private Handler handler;
	int pendingIndex = 0;
	int totalSize;
	private ListView characterList;
	boolean firstLoad = true;
	/**
	 * Set to false whenever either dialog opens.
	 */
	boolean canSelect = true;
	/**
	 * Keeps a second yes/no dialog from stacking on an open one. The paid/free choice dialog sets
	 * it but does not test it.
	 */
	boolean dialogShowing = false;
	/**
	 * Held so onPause can cancel an open download dialog.
	 */
	private AlertDialog purchaseDialog = null;
	/**
	 * Initial selection of the two-item paid/free list, where 0 is the first item and 1 the
	 * second.
	 */
	int checkedItem = 0;
	PurchaseListener billingListener;
	private int pendingCount = 0;
	/**
	 * Product id chosen by showDownloadDialog for the pending download.
	 */
	String selectedItemId = "";

	/**
	 * Array sizes fix the slot counts: six scenes each for tiger and bunny, two each for ivan and
	 * keith.
	 */
	public CharacterSelect() {
		gameState = Live2DSceneManager.getInstance();
		settings = GameSettings.getInstance();
		tigerSlots = new ImageView[6];
		tigerSlotEnabled = new boolean[6];
		bunnySlots = new ImageView[6];
		bunnySlotEnabled = new boolean[6];
		ivanSlots = new ImageView[2];
		ivanSlotEnabled = new boolean[2];
		keithSlots = new ImageView[2];
		keithSlotEnabled = new boolean[2];
		tigerStageBitmaps = new Bitmap[6];
		bunnyStageBitmaps = new Bitmap[6];
		ivanStageBitmaps = new Bitmap[2];
		keithStageBitmaps = new Bitmap[2];
		extraSlots = new ImageView[2];

		this.billingListener = new BillingListener(this);
	}

	/**
	 * Recomputes ownership for possession entries 1 through 18 from the files on external storage,
	 * then saves it and redraws the tiger slots. Both lists from settings must hold at least 19
	 * entries, because entry i+1 is read and written for each of the 18 names. Entry 0 is never
	 * touched.
	 */
	final void refreshPossession() {
		final String[] resourceNames = { "tiger_apo.kog", "tiger_tra.kog",
				"tiger_roo.kog", "tiger_bar.kog", "bunny_apo.kog",
				"bunny_tra.kog", "bunny_roo.kog", "bunny_tow.kog",
				"tiger_all.kog", "bunny_all.kog", "tiger_ori.kog",
				"tiger_por.kog", "bunny_str.kog", "bunny_ska.kog",
				"ivan_aca.kog", "ivan_tra.kog", "keith_par.kog",
				"keith_tra.kog" };
		// Revision list, indexed like possession; a file counts as owned only if its revision
		// entry is 1.
		final ArrayList resourceRevs = (ArrayList) settings.getData().get(
				"resource_rev");
		final ArrayList possession = (ArrayList) settings.getData().get(
				"resource_possession");
		// Expected byte sizes, in the same order as resourceNames. For example, entry 0 is owned
		// only when tiger_apo.kog measures exactly 17364327 bytes.
		final long[] resourceSizes = { 17364327, 24410866, 20932258, 22168971,
				17123308, 21801806, 20283380, 20573654, 84876389, 79782115,
				38230047, 36521165, 37154777, 34643775,
				45051325, 40790906, 43621849, 41917466 };
		for (int i = 0; i < resourceNames.length; i++) {
			final long size = AppUtil.getExternalFileSize(resourceNames[i]);
			// Reset first, so a file that was deleted or changed size loses ownership on this
			// pass.
			possession.set(i + 1, 0);
			if (resourceSizes[i] == size
					&& ((Integer) resourceRevs.get(i + 1)).intValue() == 1) {
				possession.set(i + 1, 1);
			}
		}
		// Entries 9 and 10 hold the two all-in-one bundles. Owning one marks its four base scenes
		// as owned (1-4 or 5-8) even when those separate files are absent. The String comparison
		// accepts the value whether it is stored as an Integer or as a String.
		if (String.valueOf(possession.get(9)).equals("1")) {
			for (int i = 0; i < 4; i++) {
				possession.set(i + 1, 1);
			}
		}
		if (String.valueOf(possession.get(10)).equals("1")) {
			for (int i = 0; i < 4; i++) {
				possession.set(i + 5, 1);
			}
		}

		// The same list object is modified in place and put back under its key, so the save
		// persists the new states.
		settings.getData().put("resource_possession", possession);
		settings.save();
		// Always redraws with character 0, so only tiger slots and the tiger-only first-slot rule
		// are refreshed here.
		refreshSlotStates(0);
	}

	/**
	 * Swaps the paired ids 2↔3, 6↔7, 11↔12 and 13↔14 and returns any other id unchanged. For
	 * example, 6 becomes 7 and 9 stays 9. Applying the swap twice gives back the input.
	 */
	final int remapSlotIdForward(int slotId) {
		switch (slotId) {
		case 2:
			slotId = 3;
			break;
		case 3:
			slotId = 2;
			break;
		case 6:
			slotId = 7;
			break;
		case 7:
			slotId = 6;
			break;
		case 11:
			slotId = 12;
			break;
		case 12:
			slotId = 11;
			break;
		case 13:
			slotId = 14;
			break;
		case 14:
			slotId = 13;
			break;
		}
		return slotId;
	}

	/**
	 * Applies the same pair swaps as remapSlotIdForward. Because each swap undoes itself, this
	 * mapping is also its own inverse.
	 */
	final int remapSlotIdReverse(int slotId) {
		switch (slotId) {
		case 2:
			slotId = 3;
			break;
		case 3:
			slotId = 2;
			break;
		case 6:
			slotId = 7;
			break;
		case 7:
			slotId = 6;
			break;
		case 11:
			slotId = 12;
			break;
		case 12:
			slotId = 11;
			break;
		case 13:
			slotId = 14;
			break;
		case 14:
			slotId = 13;
			break;
		}
		return slotId;
	}

	/**
	 * Slot is a scene id from handleSlotTouch. Ids 0 and 1 share one label; ids with no case, such
	 * as 9 and 10, leave the label empty.
	 */
	private void showChangeDialog(int slot) {
		canSelect = false;
		String slotName = "";

		switch (slot) {
		case 0:
			slotName = "虎徹/アポロンメディア";
			break;
		case 1:
			slotName = "虎徹/アポロンメディア";
			break;
		case 2:
			slotName = "虎徹/トレーニングセンター";
			break;
		case 3:
			slotName = "虎徹/自宅";
			break;
		case 4:
			slotName = "虎徹/ヒーローズバー";
			break;
		case 5:
			slotName = "バーナビー/アポロンメディア";
			break;
		case 6:
			slotName = "バーナビー/トレーニングセンター";
			break;
		case 7:
			slotName = "バーナビー/自宅";
			break;
		case 8:
			slotName = "バーナビー/展望台";
			break;
		case 11:
			slotName = "虎徹/オリエンタルタウン";
			break;
		case 12:
			slotName = "虎徹/フォートレスタワー";
			break;
		case 13:
			slotName = "バーナビー/街頭ビジョン";
			break;
		case 14:
			slotName = "バーナビー/スケート場";
			break;
		case 15:
			slotName = "イワン/ヒーローアカデミー";
			break;
		case 16:
			slotName = "イワン/トレーニングセンター";
			break;
		case 17:
			slotName = "キース/公園";
			break;
		case 18:
			slotName = "キース/トレーニングセンター";
			break;
		}
		// Slot 1 comes only from the first tiger slot once the paid version is owned, and it opens
		// a two-item choice instead of a yes/no confirmation.
		if (slot != 1) {
			final TextView message = new TextView(this);
			message.setText("シチュエーションを\n「" + slotName + "」に\n変更しますか？");
			message.setTextSize(18f);
			message.setTextColor(Color.WHITE);
			message.setGravity(Gravity.CENTER);
			message.setPadding(5, 5, 5, 5);

			if (!dialogShowing) {
				// The Yes listener receives the slot id and handles the actual switch; cancel,
				// back and No are left to the other listeners.
				new AlertDialog.Builder(this)
						.setTitle("シチュエーション変更")
						.setView(message)
						.setOnCancelListener(new CancelListener(this))
						.setOnKeyListener(new KeyVolumeListener(this))
						.setPositiveButton("はい",
								new SelectAndStartClickListener(this, slot))
						.setNegativeButton("いいえ", new OkClickListener(this))
						.create().show();
				dialogShowing = true;
			}
		} else {
			final CharSequence[] contentTypes = { "アポロンメディア/有料版", "アポロンメディア/無料版" };

			// Not cancelable, so it closes only through its OK or Cancel buttons. The radio
			// selection starts at checkedItem, and SelectionClickListener receives later picks.
			new AlertDialog.Builder(this).setTitle("どちらに\n変更しますか？")
					.setCancelable(false)
					.setOnKeyListener(new BackAndVolumeKeyListener(this))
					.setSingleChoiceItems(contentTypes, checkedItem,

							new SelectionClickListener(this))
					.setPositiveButton("OK", new StartMainClickListener(this))
					.setNegativeButton("キャンセル", new DismissClickListener(this))
					.create().show();
			dialogShowing = true;
		}
	}

	/**
	 * Maps a scene id to a product id, a ShopUrls entry and a display label. The ShopUrls position
	 * does not follow the id: id 3 uses entry 1, id 2 uses entry 2, id 11 uses entry 17 and id 12
	 * uses entry 16. An id with no case leaves selectedItemId, ProductHolder and the label as they
	 * were.
	 */
	public void showDownloadDialog(int index) {
		canSelect = false;
		String itemName = "";

		switch (index) {
		case 1:
			selectedItemId = "item_tiger_apolonmedia_g";
			// ProductHolder is updated before the dialogShowing check, so it changes even when no
			// new dialog is shown.
			ProductHolder.setProduct((ProductInfo) ShopUrls.entries.get(0));
			ProductHolder.setOrder(((ProductInfo) ShopUrls.entries.get(0)).filePath,
					((ProductInfo) ShopUrls.entries.get(0)).fileUrl);
			itemName = "虎徹/アポロンメディア";
			break;
		case 2:
			selectedItemId = "item_tiger_training_g";
			ProductHolder.setProduct((ProductInfo) ShopUrls.entries.get(2));
			ProductHolder.setOrder(((ProductInfo) ShopUrls.entries.get(2)).filePath,
					((ProductInfo) ShopUrls.entries.get(2)).fileUrl);
			itemName = "虎徹/トレーニングセンター";

			break;
		case 3:
			selectedItemId = "item_tiger_home_g";
			ProductHolder.setProduct((ProductInfo) ShopUrls.entries.get(1));
			ProductHolder.setOrder(((ProductInfo) ShopUrls.entries.get(1)).filePath,
					((ProductInfo) ShopUrls.entries.get(1)).fileUrl);
			itemName = "虎徹/自宅";

			break;
		case 4:
			selectedItemId = "item_tiger_herobar_g";
			ProductHolder.setProduct((ProductInfo) ShopUrls.entries.get(3));
			ProductHolder.setOrder(((ProductInfo) ShopUrls.entries.get(3)).filePath,
					((ProductInfo) ShopUrls.entries.get(3)).fileUrl);
			itemName = "虎徹/ヒーローズバー";

			break;
		case 5:
			selectedItemId = "item_bunny_apolonmedia_g";
			ProductHolder.setProduct((ProductInfo) ShopUrls.entries.get(4));
			ProductHolder.setOrder(((ProductInfo) ShopUrls.entries.get(4)).filePath,
					((ProductInfo) ShopUrls.entries.get(4)).fileUrl);
			itemName = "バーナビー/アポロンメディア";

			break;
		case 6:
			selectedItemId = "item_bunny_training_g";
			ProductHolder.setProduct((ProductInfo) ShopUrls.entries.get(6));
			ProductHolder.setOrder(((ProductInfo) ShopUrls.entries.get(6)).filePath,
					((ProductInfo) ShopUrls.entries.get(6)).fileUrl);
			itemName = "バーナビー/トレーニングセンター";
			break;
		case 7:
			selectedItemId = "item_bunny_home_g";
			ProductHolder.setProduct((ProductInfo) ShopUrls.entries.get(5));
			ProductHolder.setOrder(((ProductInfo) ShopUrls.entries.get(5)).filePath,
					((ProductInfo) ShopUrls.entries.get(5)).fileUrl);
			itemName = "バーナビー/自宅";

			break;
		case 8:
			selectedItemId = "item_bunny_observation_g";
			ProductHolder.setProduct((ProductInfo) ShopUrls.entries.get(7));
			ProductHolder.setOrder(((ProductInfo) ShopUrls.entries.get(7)).filePath,
					((ProductInfo) ShopUrls.entries.get(7)).fileUrl);
			itemName = "バーナビー/展望台";

			break;
		case 11:
			selectedItemId = "item_tiger_oriental_g";
			ProductHolder.setProduct((ProductInfo) ShopUrls.entries.get(17));
			ProductHolder.setOrder(((ProductInfo) ShopUrls.entries.get(17)).filePath,
					((ProductInfo) ShopUrls.entries.get(17)).fileUrl);
			itemName = "虎徹/オリエンタルタウン";
			break;
		case 12:
			selectedItemId = "item_tiger_fortresstower_g";
			ProductHolder.setProduct((ProductInfo) ShopUrls.entries.get(16));
			ProductHolder.setOrder(((ProductInfo) ShopUrls.entries.get(16)).filePath,
					((ProductInfo) ShopUrls.entries.get(16)).fileUrl);
			itemName = "虎徹/フォートレスタワー";

			break;
		case 13:
			selectedItemId = "item_bunny_streetvision_g";
			ProductHolder.setProduct((ProductInfo) ShopUrls.entries.get(11));
			ProductHolder.setOrder(((ProductInfo) ShopUrls.entries.get(11)).filePath,
					((ProductInfo) ShopUrls.entries.get(11)).fileUrl);
			itemName = "バーナビー/街頭ビジョン";

			break;
		case 14:
			selectedItemId = "item_bunny_skatingrink_g";
			ProductHolder.setProduct((ProductInfo) ShopUrls.entries.get(10));
			ProductHolder.setOrder(((ProductInfo) ShopUrls.entries.get(10)).filePath,
					((ProductInfo) ShopUrls.entries.get(10)).fileUrl);
			itemName = "バーナビー/スケート場";

			break;
		case 15:
			selectedItemId = "item_ivan_heroacademy_g";
			ProductHolder.setProduct((ProductInfo) ShopUrls.entries.get(12));
			ProductHolder.setOrder(((ProductInfo) ShopUrls.entries.get(12)).filePath,
					((ProductInfo) ShopUrls.entries.get(12)).fileUrl);
			itemName = "イワン/ヒーローアカデミー";

			break;
		case 16:
			selectedItemId = "item_ivan_training_g";
			ProductHolder.setProduct((ProductInfo) ShopUrls.entries.get(13));
			ProductHolder.setOrder(((ProductInfo) ShopUrls.entries.get(13)).filePath,
					((ProductInfo) ShopUrls.entries.get(13)).fileUrl);
			itemName = "イワン/トレーニングセンター";

			break;
		case 17:
			selectedItemId = "item_keith_park_g";
			ProductHolder.setProduct((ProductInfo) ShopUrls.entries.get(14));
			ProductHolder.setOrder(((ProductInfo) ShopUrls.entries.get(14)).filePath,
					((ProductInfo) ShopUrls.entries.get(14)).fileUrl);
			itemName = "キース/公園";

			break;
		case 18:
			selectedItemId = "item_keith_training_g";
			ProductHolder.setProduct((ProductInfo) ShopUrls.entries.get(15));
			ProductHolder.setOrder(((ProductInfo) ShopUrls.entries.get(15)).filePath,
					((ProductInfo) ShopUrls.entries.get(15)).fileUrl);
			itemName = "キース/トレーニングセンター";

			break;
		}

		final TextView message = new TextView(this);
		message.setText(itemName + "をダウンロードしますか？");
		message.setTextSize(18f);
		message.setTextColor(Color.WHITE);
		message.setGravity(Gravity.CENTER);
		message.setPadding(5, 5, 5, 5);
		if (!dialogShowing) {
			// Stored in purchaseDialog so that onPause can cancel it. The Yes listener receives
			// the same index that chose the product.
			purchaseDialog = new AlertDialog.Builder(this)
					.setView(message)
					.setOnCancelListener(new DialogCancelListener(this))
					.setOnKeyListener(new VolumeOnlyKeyListener(this))
					.setPositiveButton("はい",
							new ItemPurchaseClickListener(this, index))
					.setNegativeButton("いいえ", new DialogOkClickListener(this))
					.create();
			purchaseDialog.show();

			dialogShowing = true;
		}
	}

	/**
	 * Completes the given result and reports true in every case.
	 */
	boolean finishRequest(PurchaseResult purchaseResult) {
		purchaseResult.complete();
		return true;
	}

	/**
	 * Sets three visual states: a dark overlay with alpha 100 means locked, half opacity means the
	 * scene already in use, and full opacity means selectable. The enabled arrays follow the same
	 * states. Only the slots of the given character change, except that the first tiger slot is
	 * re-enabled after the loops whenever the paid base scene is owned.
	 */
	void refreshSlotStates(int character) {
		for (int i = 0; i < 4; i++) {
			if (character == 0) {
				// The first tiger slot is never shaded as locked. Any other base slot locks only
				// when both its own flag and bundle flag 9 are off.
				if (i != 0 && settings.getFlag(i + 1) != 1
						&& settings.getFlag(9) != 1) {
					tigerSlots[i].setColorFilter(Color.argb(100, 0, 0, 0),
							PorterDuff.Mode.SRC_ATOP);
					tigerSlotEnabled[i] = false;
				} else {
					if (settings.scene == i + 1) {
						tigerSlots[i].setAlpha(128);
						tigerSlotEnabled[i] = false;
					} else if (settings.scene == 0 && i == 0) {
						if (settings.getFlag(1) == 1
								&& settings.getPossessionState(1) == 0) {
							tigerSlots[i].setAlpha(255);
							tigerSlotEnabled[i] = true;
						} else {
							tigerSlots[0].setAlpha(128);
							tigerSlotEnabled[i] = false;
						}
					} else {
						tigerSlotEnabled[i] = true;
						tigerSlots[i].setAlpha(255);
					}
					// Clears any locked overlay, because the same view can move from locked to
					// unlocked between refreshes.
					tigerSlots[i].setColorFilter(Color.argb(0, 0, 0, 0),
							PorterDuff.Mode.SRC_ATOP);
				}
				tigerSlots[i].invalidate();
			} else if (character == 1) {
				// Bunny base slots have no first-slot exception; bundle flag 10 unlocks all four.
				if (settings.getFlag(i + 5) != 1
						&& settings.getFlag(10) != 1) {
					bunnySlots[i].setColorFilter(Color.argb(100, 0, 0, 0),
							PorterDuff.Mode.SRC_ATOP);
					bunnySlotEnabled[i] = false;
				} else {
					// Example: with scene 6 in use, i = 1 matches, so the second bunny slot turns
					// half transparent and disabled.
					if (settings.scene == i + 5) {
						bunnySlots[i].setAlpha(128);
						bunnySlotEnabled[i] = false;
					} else {
						bunnySlotEnabled[i] = true;
						bunnySlots[i].setAlpha(255);
					}
					bunnySlots[i].setColorFilter(Color.argb(0, 0, 0, 0),
							PorterDuff.Mode.SRC_ATOP);
				}
				bunnySlots[i].invalidate();
			}
		}
		// with the paid Apollon Media scene downloaded, the first slot lets the user pick paid or free
		if (settings.getPossessionState(1) == 1) {
			tigerSlots[0].setAlpha(255);
			tigerSlotEnabled[0] = true;
		}
		// Covers the scenes that have no bundle: tiger and bunny slots 4-5 use flags 11-14, while
		// ivan and keith use flags 15-18. Each is unlocked only by its own flag.
		for (int i = 0; i < 2; i++) {
			if (character == 0) {
				if (settings.getFlag(i + 11) == 1) {
					if (settings.scene == i + 11) {
						tigerSlots[i + 4].setAlpha(128);
						tigerSlotEnabled[i + 4] = false;
					} else {
						tigerSlotEnabled[i + 4] = true;
						tigerSlots[i + 4].setAlpha(255);
					}
					tigerSlots[i + 4].setColorFilter(Color.argb(0, 0, 0, 0),
							PorterDuff.Mode.SRC_ATOP);
				} else {
					tigerSlots[i + 4].setColorFilter(Color.argb(100, 0, 0, 0),
							PorterDuff.Mode.SRC_ATOP);
					tigerSlotEnabled[i + 4] = false;
				}
				tigerSlots[i + 4].invalidate();
			} else if (character == 1) {
				if (settings.getFlag(i + 13) == 1) {
					if (settings.scene == i + 13) {
						bunnySlots[i + 4].setAlpha(128);
						bunnySlotEnabled[i + 4] = false;
					} else {
						bunnySlotEnabled[i + 4] = true;
						bunnySlots[i + 4].setAlpha(255);
					}
					bunnySlots[i + 4].setColorFilter(Color.argb(0, 0, 0, 0),
							PorterDuff.Mode.SRC_ATOP);
				} else {
					bunnySlots[i + 4].setColorFilter(Color.argb(100, 0, 0, 0),
							PorterDuff.Mode.SRC_ATOP);
					bunnySlotEnabled[i + 4] = false;
				}
				bunnySlots[i + 4].invalidate();
			} else if (character == 2) {
				if (settings.getFlag(i + 15) == 1) {
					if (settings.scene == i + 15) {
						ivanSlots[i].setAlpha(128);
						ivanSlotEnabled[i] = false;
					} else {
						ivanSlotEnabled[i] = true;
						ivanSlots[i].setAlpha(255);
					}
					ivanSlots[i].setColorFilter(Color.argb(0, 0, 0, 0),
							PorterDuff.Mode.SRC_ATOP);
				} else {
					ivanSlots[i].setColorFilter(Color.argb(100, 0, 0, 0),
							PorterDuff.Mode.SRC_ATOP);
					ivanSlotEnabled[i] = false;
				}
				ivanSlots[i].invalidate();
			} else if (character == 3) {
				if (settings.getFlag(i + 17) == 1) {
					if (settings.scene == i + 17) {
						keithSlots[i].setAlpha(128);
						keithSlotEnabled[i] = false;
					} else {
						keithSlotEnabled[i] = true;
						keithSlots[i].setAlpha(255);
					}
					keithSlots[i].setColorFilter(Color.argb(0, 0, 0, 0),
							PorterDuff.Mode.SRC_ATOP);
				} else {
					keithSlots[i].setColorFilter(Color.argb(100, 0, 0, 0),
							PorterDuff.Mode.SRC_ATOP);
					keithSlotEnabled[i] = false;
				}
				keithSlots[i].invalidate();
			}
		}
	}

	/**
	 * Returns true only for a press, so that the release of the same gesture is delivered. The
	 * action is masked with 0xff, so 0 is a press and 1 is a release.
	 */
	final boolean handleSlotTouch(ImageView slotView, MotionEvent event) {
		boolean result = true;

		switch (event.getAction() & 0xff) {
		// On press, darkens the slot as touch feedback; the release clears the overlay again.
		case 0:
			slotView.setColorFilter(Color.argb(100, 0, 0, 0),
					PorterDuff.Mode.SRC_ATOP);
			break;
		case 1:
			slotView.setColorFilter(Color.argb(0, 0, 0, 0),
					PorterDuff.Mode.SRC_ATOP);
			if (slotView == this.storeIcon) {
				// The store icon skips the enabled check in onTouch and always opens the Store
				// activity on release.
				final Intent intent_store = new Intent(context, Store.class);
				this.startActivity(intent_store);
				result = false;
			} else if (slotView == tigerSlots[0]) {
				result = false;
				// Paid file not owned: a set flag offers the download, otherwise the free
				// version's change dialog (id 0) opens. Paid file owned: the paid/free choice (id
				// 1) opens.
				if (settings.getPossessionState(1) == 0) {
					if (settings.getFlag(1) == 1) {
						showDownloadDialog(1);
					} else {
						showChangeDialog(0);
					}
				} else {
					showChangeDialog(1);
				}
			} else if (slotView == tigerSlots[1]) {
				result = false;
				// The remaining slots follow one rule: if the scene's possession state is 0, offer
				// the download, otherwise offer the change.
				if (settings.getPossessionState(2) == 0) {
					showDownloadDialog(2);
				} else {
					showChangeDialog(2);
				}
			} else if (slotView == tigerSlots[2]) {
				result = false;
				if (settings.getPossessionState(3) == 0) {
					showDownloadDialog(3);
				} else {
					showChangeDialog(3);
				}
			} else if (slotView == tigerSlots[3]) {
				result = false;
				if (settings.getPossessionState(4) == 0) {
					showDownloadDialog(4);
				} else {
					showChangeDialog(4);
				}

			} else if (slotView == tigerSlots[4]) {
				result = false;
				if (settings.getPossessionState(11) == 0) {
					showDownloadDialog(11);
				} else {
					showChangeDialog(11);
				}
			} else if (slotView == tigerSlots[5]) {
				result = false;
				if (settings.getPossessionState(12) == 0) {
					showDownloadDialog(12);
				} else {
					showChangeDialog(12);
				}

			} else if (slotView == bunnySlots[0]) {
				result = false;
				if (settings.getPossessionState(5) == 0) {
					showDownloadDialog(5);
				} else {
					showChangeDialog(5);
				}
			} else if (slotView == bunnySlots[1]) {
				result = false;
				if (settings.getPossessionState(6) == 0) {
					showDownloadDialog(6);
				} else {
					showChangeDialog(6);
				}
			} else if (slotView == bunnySlots[2]) {
				result = false;
				if (settings.getPossessionState(7) == 0) {
					showDownloadDialog(7);
				} else {
					showChangeDialog(7);
				}
			} else if (slotView == bunnySlots[3]) {
				result = false;
				if (settings.getPossessionState(8) == 0) {
					showDownloadDialog(8);
				} else {
					showChangeDialog(8);
				}

			} else if (slotView == bunnySlots[4]) {
				result = false;
				if (settings.getPossessionState(13) == 0) {
					showDownloadDialog(13);
				} else {
					showChangeDialog(13);
				}
			} else if (slotView == bunnySlots[5]) {
				result = false;
				if (settings.getPossessionState(14) == 0) {
					showDownloadDialog(14);
				} else {
					showChangeDialog(14);
				}

			} else if (slotView == ivanSlots[0]) {

				result = false;
				if (settings.getPossessionState(15) == 0) {
					showDownloadDialog(15);
				} else {
					showChangeDialog(15);
				}
			} else if (slotView == ivanSlots[1]) {

				result = false;
				if (settings.getPossessionState(16) == 0) {
					showDownloadDialog(16);
				} else {
					showChangeDialog(16);
				}

				// キース
			} else if (slotView == keithSlots[0]) {
				result = false;
				if (settings.getPossessionState(17) == 0) {
					showDownloadDialog(17);
				} else {
					showChangeDialog(17);
				}

			} else if (slotView == keithSlots[1]) {
				result = false;
				if (settings.getPossessionState(18) == 0) {
					showDownloadDialog(18);
				} else {
					showChangeDialog(18);
				}

			}
			// a release never consumes the event
		default:
			// The release case has no break, so it also runs this assignment.
			result = false;
			break;
		}

		return result;
	}

	/**
	 * requestWindowFeature(Window.FEATURE_NO_TITLE) must come before setContentView at the end, or the
	 * platform throws. Every stage bitmap loaded here must be non-null because onDestroy recycles
	 * each one without a check.
	 */
	private void buildLayout() {
		// Besides the order rule above, each sizing step here reads the screen height from
		// gameState, so the scene manager must already report a screen size.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.tigerBaseBitmap = AppUtil.loadBitmap("character_bace_tiger.png");
		this.bunnyBaseBitmap = AppUtil.loadBitmap("character_bace_bunny.png");
		this.ivanBaseBitmap = AppUtil.loadBitmap("character_bace_ivan.png");
		this.keithBaseBitmap = AppUtil.loadBitmap("character_bace_keith.png");
		this.tigerStageBitmaps[5] = AppUtil.loadBitmap("character_stuation06_tiger.png");
		this.tigerStageBitmaps[4] = AppUtil.loadBitmap("character_stuation05_tiger.png");
		this.tigerStageBitmaps[3] = AppUtil.loadBitmap("character_stuation04_tiger.png");
		this.tigerStageBitmaps[2] = AppUtil.loadBitmap("character_stuation03_tiger.png");
		this.tigerStageBitmaps[1] = AppUtil.loadBitmap("character_stuation02_tiger.png");
		this.tigerStageBitmaps[0] = AppUtil.loadBitmap("character_stuation01_tiger.png");
		this.bunnyStageBitmaps[5] = AppUtil.loadBitmap("character_stuation06_bunny.png");
		this.bunnyStageBitmaps[4] = AppUtil.loadBitmap("character_stuation05_bunny.png");
		this.bunnyStageBitmaps[3] = AppUtil.loadBitmap("character_stuation04_bunny.png");
		this.bunnyStageBitmaps[2] = AppUtil.loadBitmap("character_stuation03_bunny.png");
		this.bunnyStageBitmaps[1] = AppUtil.loadBitmap("character_stuation02_bunny.png");
		this.bunnyStageBitmaps[0] = AppUtil.loadBitmap("character_stuation01_bunny.png");
		this.ivanStageBitmaps[1] = AppUtil.loadBitmap("character_stuation02_ivan.png");
		this.ivanStageBitmaps[0] = AppUtil.loadBitmap("character_stuation01_ivan.png");
		this.keithStageBitmaps[1] = AppUtil.loadBitmap("character_stuation02_keith.png");
		this.keithStageBitmaps[0] = AppUtil.loadBitmap("character_stuation01_keith.png");
		this.rootLayout = new LinearLayout(this);

		this.rootLayout.setOrientation(LinearLayout.VERTICAL);
		this.rootLayout.setLayoutParams(fillParent);
		this.rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		this.headerView = new BatteryView(this);

		this.headerView.setEnabled(false);
		// The header and tab row are each 7% of the screen height, computed in integer math. For
		// example, 1280 × 7 / 100 gives 89 px.
		this.headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				(int) this.gameState.getScreenHeight() * 7 / 100));
		this.rootLayout.addView(this.headerView);
		this.tabRow = new LinearLayout(this);
		this.tabRow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				(int) this.gameState.getScreenHeight() * 7 / 100));
		this.tabRow.setOrientation(LinearLayout.HORIZONTAL);
		this.rootLayout.addView(this.tabRow);

		this.titleIcon = new ImageView(this);
		this.titleIcon.setImageBitmap(AppUtil
				.loadBitmap("menu_character.png"));
		this.titleIcon.setLayoutParams(fillWeighted);
		this.titleIcon.setScaleType(ImageView.ScaleType.FIT_START);
		this.tabRow.addView(this.titleIcon);
		this.storeSlot = new LinearLayout(this);
		this.storeSlot.setLayoutParams(fillWeighted);
		this.storeSlot.setGravity(Gravity.RIGHT);
		this.tabRow.addView(this.storeSlot);
		this.storeIcon = new ImageView(this);

		// The background follows the current character; a character outside 0-3 leaves the root
		// with no background and the store icon with no image.
		if (settings.character == 0) {
			this.rootLayout.setBackgroundDrawable(new BitmapDrawable(
					AppUtil.loadBitmap("bg_tiger.png")));
			this.storeIcon.setImageBitmap(AppUtil.loadBitmap("icon_store.png"));
		} else if (settings.character == 1) {
			this.rootLayout.setBackgroundDrawable(new BitmapDrawable(
					AppUtil.loadBitmap("bg_bunny.png")));
			this.storeIcon.setImageBitmap(AppUtil.loadBitmap("icon_store.png"));

		} else if (settings.character == 2) {
			this.rootLayout.setBackgroundDrawable(new BitmapDrawable(
					AppUtil.loadBitmap("BG_ivan.png")));
			this.storeIcon.setImageBitmap(AppUtil.loadBitmap("icon_store.png"));
		} else if (settings.character == 3) {
			this.rootLayout.setBackgroundDrawable(new BitmapDrawable(
					AppUtil.loadBitmap("BG_keith.png")));
			this.storeIcon.setImageBitmap(AppUtil.loadBitmap("icon_store.png"));
		}
		// The activity is the store icon's touch listener, and onTouch sends that icon straight to
		// handleSlotTouch.
		this.storeIcon.setOnTouchListener(this);
		this.storeIcon.setLayoutParams(fillWeighted);
		this.storeIcon.setScaleType(ImageView.ScaleType.FIT_END);
		this.storeSlot.addView(this.storeIcon);
		this.menuIcon = new ImageView(this);
		this.menuIcon.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				(int) this.gameState.getScreenHeight() * 4 / 100));
		this.menuIcon.setPadding(0, 10, 0, 0);
		this.menuIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		this.menuIcon.setImageBitmap(AppUtil
				.loadBitmap("character_menu.png"));
		rootLayout.addView(this.menuIcon);
		this.characterList = new ListView(this);
		// The list does not keep a scrolling cache, and its fading edge length is 0.
		this.characterList.setScrollingCacheEnabled(false);
		this.characterList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT));
		this.characterList.setId(2);
		this.characterList.setFadingEdgeLength(0);
		this.characterList.setOnScrollListener(this);
		final RelativeLayout.LayoutParams layoutlist = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		layoutlist.addRule(2, 1);

		this.rootLayout.addView(this.characterList, layoutlist);
		// The adapter receives this activity twice, as its context and as its second argument.
		this.characterList.setAdapter(new CharacterSelectAdapter(this, this));

		this.setContentView(this.rootLayout);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Calls super first, then handles only key-down actions itself. Returning true
		// unconditionally reports every key event as consumed, whatever super returned.
		super.dispatchKeyEvent(event);
		switch (event.getAction()) {
		case 0:
			// Back restores the main screen's touch handling and visibility, then starts
			// Main_Activity; it does not finish this activity.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				gameState.menuView.enableButtons();
				gameState.batteryView.enableTouch();
				gameState.visible = true;
				startActivity(new Intent(this, Main_Activity.class));
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
				gameState.volumeUp();
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
				gameState.volumeDown();
			}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {

		// Returns false for every key; the back and volume actions are handled in
		// dispatchKeyEvent.
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {

		return false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Starts as true, so a touch on a disabled character slot or on an extra slot is consumed
		// and has no effect.
		boolean result = true;
		// Any view other than the store icon is looked up in the slot arrays; a view that matches
		// none of them returns false.
		if (storeIcon != view) {
			// Tiger and bunny slots are checked in the same loop over six positions, and ivan and
			// keith share the two-position loop.
			for (int i = 0; i < 6; i++) {
				if (view == this.tigerSlots[i]) {
					if (this.tigerSlotEnabled[i]) {
						result = this.handleSlotTouch(this.tigerSlots[i], event);
					}
					return result;
				}
				if (view == this.bunnySlots[i]) {
					if (this.bunnySlotEnabled[i]) {
						result = this.handleSlotTouch(this.bunnySlots[i], event);
					}
					return result;
				}
			}
			for (int i = 0; i < 2; i++) {
				if (view == this.ivanSlots[i]) {
					if (this.ivanSlotEnabled[i]) {
						result = this.handleSlotTouch(this.ivanSlots[i], event);
					}
					return result;
				}
				if (view == this.keithSlots[i]) {
					if (this.keithSlotEnabled[i]) {
						result = this.handleSlotTouch(this.keithSlots[i], event);
					}
					return result;
				}
			}
			for (int i = 0; i < 2; i++) {
				if (view == this.extraSlots[i]) {
					return result;
				}
			}
			return false;
		} else {
			result = this.handleSlotTouch((ImageView) view, event);
		}
		return result;
	}

	@Override
	public void run() {

	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler must exist before onResume posts to it.
		this.handler = new Handler();
		this.context = this;
		this.savedScene = settings.scene;
		this.savedCharacter = settings.character;
		// When scene 0 is in use, the paid/free choice preselects its second entry instead of the
		// first.
		if (savedScene == 0) {
			checkedItem = 1;
		}
		// buildLayout runs here because it must request the window feature before setting the
		// content view.
		buildLayout();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the header, images and bitmaps taken in buildLayout. Views are detached from
		// their bitmaps before recycle, and references are nulled afterwards.
		headerView.recycle();
		rootLayout.setBackgroundDrawable(null);
		titleIcon.setImageBitmap(null);
		storeIcon.setImageBitmap(null);
		menuIcon.setImageBitmap(null);
		badgeTop.setImageBitmap(null);
		badgeBottom.setImageBitmap(null);
		if (badgeLeft != null) {
			badgeLeft.setImageBitmap(null);
		}
		if (badgeRight != null) {
			badgeRight.setImageBitmap(null);
		}
		bunnyBaseBitmap.recycle();
		tigerBaseBitmap.recycle();
		ivanBaseBitmap.recycle();
		keithBaseBitmap.recycle();
		bunnyBaseBitmap = null;
		tigerBaseBitmap = null;
		ivanBaseBitmap = null;
		keithBaseBitmap = null;
		for (int i = 0; i < 6; i++) {
			this.tigerStageBitmaps[i].recycle();
			this.bunnyStageBitmaps[i].recycle();
			this.tigerStageBitmaps[i] = null;
			this.bunnyStageBitmaps[i] = null;
		}
		for (int i = 0; i < 2; i++) {
			this.ivanStageBitmaps[i].recycle();
			this.keithStageBitmaps[i].recycle();
			this.ivanStageBitmaps[i] = null;
			this.keithStageBitmaps[i] = null;
		}
		// Marks the shared scene as visible again whether the user left with back or by some other
		// route.
		gameState.visible = true;
		this.licenseChecker.dispose();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with startListening in onResume.
		headerView.stopListening(this.getApplicationContext());
		gameState.started = false;
		// Cancels an open download dialog so it does not outlive the pause.
		if (this.purchaseDialog != null) {
			this.purchaseDialog.cancel();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		headerView.startListening(this.getApplicationContext());
		// Marks the scene manager as started but not running, then attaches this activity and its
		// header view.
		gameState.started = true;
		gameState.running = false;
		gameState.attach(this, headerView);
		this.handler.post(this);
		// A new client is created on every resume; its setup result goes to
		// NetworkResponseListener.
		this.licenseChecker = new BillingClient(this,
				"YOUR_BASE64_ENCODED_PUBLIC_KEY");
		this.licenseChecker.enableLogging(true);

		this.licenseChecker.startSetup(new NetworkResponseListener(this));
	}
}
