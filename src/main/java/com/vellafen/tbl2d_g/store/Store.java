/*
 * Runs the in-app store screen, where items for four characters can be bought. On create, a
 * character list is read from a plist asset and a billing client and a static product catalog are
 * set up. buildLayout then builds one vertical view tree that holds every tab's section, and
 * refreshTabs hides every section except the current one. Touches on tabs and buy buttons go
 * through onTouch to handleTouchFeedback, which either switches tabs or records a ProductInfo in
 * ProductHolder and starts a purchase. Ownership flags in the shared GameSettings decide what
 * refreshItemState shows, and onDestroy restores the shared scene state and releases every bitmap.
 */
package com.vellafen.tbl2d_g.store;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellafen.tbl2d_g.R;
import com.vellafen.tbl2d_g.billing.BillingClient;
import com.vellafen.tbl2d_g.billing.PurchaseCallback;
import com.vellafen.tbl2d_g.billing.PurchaseListener;
import com.vellafen.tbl2d_g.billing.PurchaseResult;
import com.vellafen.tbl2d_g.main.BatteryView;
import com.vellafen.tbl2d_g.ui.LayoutConstants;
import com.vellafen.tbl2d_g.ui.Live2DSceneManager;
import com.vellafen.tbl2d_g.util.AppUtil;
import com.vellafen.tbl2d_g.util.GameSettings;
import com.vellafen.tbl2d_g.util.ProductHolder;
import com.vellafen.tbl2d_g.util.ProductInfo;
import com.vellafen.tbl2d_g.util.ShopUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * The activity is its own touch listener for all four tabs and every buy button, and its own
 * scroll listener for both lists. The layout parameter objects used without qualification
 * (fillParent, fillWidthWrapHeight, fillWeighted) come from the LayoutConstants interface.
 */
public class Store extends Activity implements View.OnTouchListener, AbsListView.OnScrollListener, LayoutConstants {
    
    /**
     * Dialog ids that onCreateDialog maps to the two help dialogs. Each id must stay distinct,
     * because Android caches a created dialog under its id.
     */
    static final int DIALOG_CANNOT_CONNECT_ID = 1;
    static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;
    
    Bitmap tigerBaseBitmap;
    Bitmap bunnyBaseBitmap;
	Bitmap dotLineBitmap;

    /**
     * Process-wide singletons shared with the rest of the game. gameState supplies screen sizes
     * and is updated on resume, pause and destroy, and saveData holds the selected character and
     * the ownership flags read by refreshItemState and onTouch.
     */
    Live2DSceneManager gameState = Live2DSceneManager.getInstance();
    private GameSettings saveData = GameSettings.getInstance();
    Context context;
    private Handler handler;
    private BillingClient billing;

    private LinearLayout rootLayout;

    /**
     * Tiger rows are indexed 0 to 6: index 0 is the bundle (flag 9), indices 1 to 4 use flags 1 to
     * 4, and indices 5 and 6 use flags 11 and 12.
     */
    RelativeLayout[] tigerSlotLayouts = new RelativeLayout[7];

    LinearLayout[] tigerSlotRows = new LinearLayout[7];

    ImageView[] tigerSlotIcons = new ImageView[7];

    /**
     * Buy buttons compared by identity in onTouch and handleTouchFeedback. refreshItemState skips
     * any index whose button has not been created yet.
     */
    ImageView[] tigerItemButtons = new ImageView[7];

    ImageView[] tigerItemOverlays = new ImageView[6];

    private LinearLayout menuRow;

    private ImageView storeMenuIcon;

    private BatteryView headerView;

    private LinearLayout tabRow;

    private ImageView tigerTab;

    private ImageView bunnyTab;

    private ImageView ivanTab;

    private ImageView keithTab;

    private ImageView tigerNameBar;

    private ListView tigerList;
    
	/**
	 * Thumbnails loaded in buildLayout and recycled in onDestroy. The order follows the tiger row
	 * order, and all seven entries must be non-null by the time onDestroy runs.
	 */
	Bitmap[] tigerThumbs = new Bitmap[7];
	
	Bitmap[] bunnyThumbs = new Bitmap[7];
	
	/**
	 * Index 0 is the "bought" image and index 1 is the "buy" image. refreshItemState swaps these
	 * on every buy button.
	 */
	private Bitmap[] menuBitmaps = new Bitmap[2];

    /**
     * Bunny rows follow the tiger pattern: index 0 is the bundle (flag 10), indices 1 to 4 use
     * flags 5 to 8, and indices 5 and 6 use flags 13 and 14.
     */
    RelativeLayout[] bunnyItemLayouts = new RelativeLayout[7];

    LinearLayout[] bunnyItemRows = new LinearLayout[7];

    ImageView[] bunnyItemIcons = new ImageView[7];

    ImageView[] bunnyItemButtons = new ImageView[7];

    ImageView[] bunnyItemOverlays = new ImageView[6];

    private ImageView bunnyNameBar;

    private ListView bunnyList;

    /**
     * Only indices 0 and 1 are filled by buildLayout, so the third slot stays null. onDestroy
     * walks all three entries with null checks.
     */
    private RelativeLayout[] ivanSlotLayouts = new RelativeLayout[3];

    private LinearLayout[] ivanSlotRows = new LinearLayout[3];

    private ImageView[] ivanSlotIcons = new ImageView[3];

    private ImageView[] ivanSlotButtons = new ImageView[3];

    /**
     * Holds the single dotted separator, which is drawn only under the first Ivan slot.
     */
    private ImageView[] ivanDotLine = new ImageView[1];

    private ImageView ivanNameBar;

    /**
     * Keith slots mirror the Ivan slots: two filled entries, ownership flags 17 and 18.
     */
    private RelativeLayout[] keithSlotLayouts = new RelativeLayout[3];

    private LinearLayout[] keithSlotRows = new LinearLayout[3];

    private ImageView[] keithSlotIcons = new ImageView[3];

    private ImageView[] keithSlotButtons = new ImageView[3];

    private ImageView[] keithDotLine = new ImageView[1];

    private ImageView keithNameBar;

    /**
     * Fills the %lang% and %region% placeholders from the default locale, both lowercased. For
     * example, a locale with language "en" and country "US" turns "…/%lang%/%region%/…" into
     * "…/en/us/…". A URL without placeholders is returned unchanged.
     */
    private String localize(String url) {
        if (url.contains("%lang%") || url.contains("%region%")) {
            Locale locale = Locale.getDefault();
            return url
                    .replace("%lang%", locale.getLanguage().toLowerCase())
                    .replace("%region%", locale.getCountry().toLowerCase());
        } else {
            return url;
        }
    }

    /**
     * Gives pressed feedback and acts on release. DOWN darkens the button and returns true so the
     * same view keeps receiving the gesture. UP clears the tint and then either switches
     * currentTab or starts the purchase tied to that button. The result is false for every event
     * except DOWN.
     */
    private boolean handleTouchFeedback(ImageView button, MotionEvent event) {
        // Masking drops the pointer-index bits, so multi-touch variants still compare equal to the
        // plain action constants.
        int action = event.getAction() & MotionEvent.ACTION_MASK;

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            // Black at alpha 100 of 255 over the image gives a darkened pressed look. The same
            // tint marks the selected tab in refreshTabs.
            button.setColorFilter(Color.argb(100, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
            return true;
        case MotionEvent.ACTION_UP:
            // Fully transparent black removes the pressed tint before the release is acted on.
            button.setColorFilter(Color.argb(0, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);

            // Tab releases only set currentTab, and refreshTabs then applies visibility, highlight
            // and clickability for that value.
            if (button == tigerTab) {
                currentTab = 0;
                refreshTabs();
                return false;
            } else if (button == bunnyTab) {
                currentTab = 1;
                refreshTabs();
                return false;
            } else if (button == ivanTab) {
                currentTab = 2;
                refreshTabs();
                return false;
            } else if (button == keithTab) {
                currentTab = 3;
                refreshTabs();
                return false;
            } else if (button == tigerItemButtons[0]) { // ALL
                ProductHolder.setProduct((ProductInfo) ShopUrls.entries.get(8));
                // Every purchase uses request code 10001 and the same purchaseCallback, with an
                // empty string as the last argument.
                billing.purchase(this, "item_tiger_lump_g", 10001, purchaseCallback, "");
                return false;
            } else if (button == tigerItemButtons[1]) { // APO
                ProductHolder.setProduct((ProductInfo) ShopUrls.entries.get(0));
                billing.purchase(this, "item_tiger_apolonmedia_g", 10001, purchaseCallback, "");
                return false;
            } else if (button == tigerItemButtons[2]) { // TRA
                ProductHolder.setProduct((ProductInfo) ShopUrls.entries.get(2));
                billing.purchase(this, "item_tiger_training_g", 10001, purchaseCallback, "");
                return false;
            } else if (button == tigerItemButtons[3]) { // ROO
                ProductHolder.setProduct((ProductInfo) ShopUrls.entries.get(1));
                billing.purchase(this, "item_tiger_home_g", 10001, purchaseCallback, "");
                return false;
            } else if (button == tigerItemButtons[4]) { // BAR
                ProductHolder.setProduct((ProductInfo) ShopUrls.entries.get(3));
                billing.purchase(this, "item_tiger_herobar_g", 10001, purchaseCallback, "");
                return false;
            } else if (button == tigerItemButtons[5]) { // ORI
                ProductHolder.setProduct((ProductInfo) ShopUrls.entries.get(17));
                billing.purchase(this, "item_tiger_oriental_g", 10001, purchaseCallback, "");
                return false;
            } else if (button == tigerItemButtons[6]) { // POR
                ProductHolder.setProduct((ProductInfo) ShopUrls.entries.get(16));
                billing.purchase(this, "item_tiger_fortresstower_g", 10001, purchaseCallback,
                        "");
                return false;

            } else if (button == bunnyItemButtons[0]) { // ALL
                ProductHolder.setProduct((ProductInfo) ShopUrls.entries.get(9));
                billing.purchase(this, "item_bunny_lump_g", 10001, purchaseCallback, "");
                return false;
            } else if (button == bunnyItemButtons[1]) { // APO
                ProductHolder.setProduct((ProductInfo) ShopUrls.entries.get(4));
                billing.purchase(this, "item_bunny_apolonmedia_g", 10001, purchaseCallback, "");
                return false;
            } else if (button == bunnyItemButtons[2]) { // TRA
                ProductHolder.setProduct((ProductInfo) ShopUrls.entries.get(6));
                billing.purchase(this, "item_bunny_training_g", 10001, purchaseCallback, "");
                return false;
            } else if (button == bunnyItemButtons[3]) { // ROO
                ProductHolder.setProduct((ProductInfo) ShopUrls.entries.get(5));
                billing.purchase(this, "item_bunny_home_g", 10001, purchaseCallback, "");
                return false;
            } else if (button == bunnyItemButtons[4]) { // TOW
                ProductHolder.setProduct((ProductInfo) ShopUrls.entries.get(7));
                billing.purchase(this, "item_bunny_observation_g", 10001, purchaseCallback, "");
                return false;
            } else if (button == bunnyItemButtons[5]) { // STR
                ProductHolder.setProduct((ProductInfo) ShopUrls.entries.get(11));
                billing.purchase(this, "item_bunny_streetvision_g", 10001, purchaseCallback,
                        "");
                return false;
            } else if (button == bunnyItemButtons[6]) { // SKA
                ProductHolder.setProduct((ProductInfo) ShopUrls.entries.get(10));
                billing.purchase(this, "item_bunny_skatingrink_g", 10001, purchaseCallback, "");
                return false;
            } else if (button == ivanSlotButtons[0]) { // ACA
                ProductHolder.setProduct((ProductInfo) ShopUrls.entries.get(12));
                billing.purchase(this, "item_ivan_heroacademy_g", 10001, purchaseCallback, "");
                return false;
            } else if (button == ivanSlotButtons[1]) { // TRA
                ProductHolder.setProduct((ProductInfo) ShopUrls.entries.get(13));
                billing.purchase(this, "item_ivan_training_g", 10001, purchaseCallback, "");
                return false;
            } else if (button == keithSlotButtons[0]) { // PAR
                ProductHolder.setProduct((ProductInfo) ShopUrls.entries.get(14));
                billing.purchase(this, "item_keith_park_g", 10001, purchaseCallback, "");
                return false;
            } else if (button == keithSlotButtons[1]) { // TRA
                ProductHolder.setProduct((ProductInfo) ShopUrls.entries.get(15));
                billing.purchase(this, "item_keith_training_g", 10001, purchaseCallback, "");
                return false;
            }

            // A release on any view not listed above only clears the tint.
            return false;
        // Move events are ignored, so dragging off a pressed button leaves it tinted until UP or
        // another event arrives.
        case MotionEvent.ACTION_MOVE:

            return false;

        default:
            return false;
        }

    }
    /**
     * Builds a modal alert with a warning icon. OK only dismisses it, and the negative button
     * hands the localized help URL to StoreOpenUriListener.
     */
    private Dialog createHelpDialog(int titleId, int messageId) {
        Uri uri = Uri.parse(localize(getString(R.string.help_url)));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titleId)
                .setIcon(android.R.drawable.stat_sys_warning).setMessage(messageId)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(R.string.learn_more, new StoreOpenUriListener(this, uri));
        return builder.create();
    }

    /**
     * Builds the whole screen in code. The order is a full-screen window, bitmap loading, then
     * header, menu row, tab row and the four character sections appended in turn to one vertical
     * root. Item state and tab visibility are applied before setContentView.
     */
    private void buildLayout() {

        // Window features must be requested before any content is set, so these calls stay ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// These bitmaps are kept in fields so onDestroy can recycle them. tigerBaseBitmap,
		// bunnyBaseBitmap and dotLineBitmap must all be loaded here, because onDestroy recycles
		// them without null checks.
		tigerBaseBitmap = AppUtil.loadBitmap("store_bace_tiger.png");
		dotLineBitmap = AppUtil.loadBitmap("store_dotline.png");

		tigerThumbs[0] = AppUtil.loadBitmap("tig_all_180.png");
		tigerThumbs[1] = AppUtil.loadBitmap("tig_apo_180.png");
		tigerThumbs[2] = AppUtil.loadBitmap("tig_tra_180.png");
		tigerThumbs[3] = AppUtil.loadBitmap("tig_roo_180.png");
		tigerThumbs[4] = AppUtil.loadBitmap("tig_bar_180.png");
		tigerThumbs[5] = AppUtil.loadBitmap("tig_ori_180.png");
		tigerThumbs[6] = AppUtil.loadBitmap("tig_por_180.png");

        bunnyBaseBitmap = AppUtil.loadBitmap("store_bace_bunny.png");
		
        bunnyThumbs[0] = AppUtil.loadBitmap("bun_all_180.png");
		bunnyThumbs[1] = AppUtil.loadBitmap("bun_apo_180.png");
		bunnyThumbs[2] = AppUtil.loadBitmap("bun_tra_180.png");
		bunnyThumbs[3] = AppUtil.loadBitmap("bun_roo_180.png");
		bunnyThumbs[4] = AppUtil.loadBitmap("bun_tow_180.png");
		bunnyThumbs[5] = AppUtil.loadBitmap("bun_str_180.png");
		bunnyThumbs[6] = AppUtil.loadBitmap("bun_ska_180.png");

		// Shared by every buy button, so recycling them in onDestroy affects all rows at once.
		menuBitmaps[0] = AppUtil.loadBitmap("menu_bought.png");
		menuBitmaps[1] = AppUtil.loadBitmap("menu_buy.png");
		
        LinearLayout itemLayout;
        LinearLayout itemRow;

        // The root holds every section. refreshTabs sets the unused sections to GONE, which
        // removes them from layout as well as hiding them.
        rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setLayoutParams(fillParent);
        rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        // Height is 7 percent of the screen height, using integer math after truncating the
        // height. For example, 1280 × 7 / 100 = 89 pixels.
        headerView = new BatteryView(this);
        headerView.setEnabled(false);
        // The cast applies to getScreenHeight() only, so the multiply and divide are integer
        // operations that round down.
        headerView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, (int) gameState.getScreenHeight() * 7 / 100));
        rootLayout.addView(headerView);
        
        // The menu row uses the same 7 percent height as the header.
        menuRow = new LinearLayout(this);
        menuRow.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, (int) gameState.getScreenHeight() * 7 / 100));
        menuRow.setOrientation(LinearLayout.HORIZONTAL);
        rootLayout.addView(menuRow);

        storeMenuIcon = new ImageView(this);
        storeMenuIcon.setImageBitmap(AppUtil.loadBitmap("menu_store.png"));
        storeMenuIcon.setLayoutParams(fillParent);
        storeMenuIcon.setScaleType(ImageView.ScaleType.FIT_START);
        menuRow.addView(storeMenuIcon);


			// The background follows the saved character, 0 to 3. Any other value leaves the root
			// without a background.
			if (saveData.character == 0) {
                rootLayout.setBackgroundDrawable(new BitmapDrawable(AppUtil.loadBitmap("bg_tiger.png")));
            } else if (saveData.character == 1) {
                rootLayout.setBackgroundDrawable(new BitmapDrawable(AppUtil.loadBitmap("bg_bunny.png")));
			} else if (saveData.character == 2) {
                rootLayout.setBackgroundDrawable(new BitmapDrawable(AppUtil.loadBitmap("BG_ivan.png")));
			} else if (saveData.character == 3) {
                rootLayout.setBackgroundDrawable(new BitmapDrawable(AppUtil.loadBitmap("BG_keith.png")));
            }

        // Tabs sit in one horizontal row with 10 pixels of top padding. Each tab uses the
        // fillWeighted parameters, so the four tabs share the row width.
        tabRow = new LinearLayout(this);
        tabRow.setOrientation(LinearLayout.HORIZONTAL);
        tabRow.setPadding(0, 10, 0, 0);
        tabRow.setLayoutParams(fillWidthWrapHeight);
        rootLayout.addView(tabRow);

        // tiger tab layout
        tigerTab = new ImageView(this);
        // Every tab registers this activity as its touch listener, so all four are routed through
        // onTouch.
        tigerTab.setImageBitmap(AppUtil.loadBitmap("store_charatab_tiger.png"));
        tigerTab.setOnTouchListener(this);
        tigerTab.setLayoutParams(fillWeighted);
        tigerTab.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        tabRow.addView(tigerTab);

        // bunny tab layout
        bunnyTab = new ImageView(this);
        bunnyTab.setImageBitmap(AppUtil.loadBitmap("store_charatab_bunny.png"));
        bunnyTab.setOnTouchListener(this);
        bunnyTab.setLayoutParams(fillWeighted);
        bunnyTab.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        tabRow.addView(bunnyTab);

        // ivan tab layout
        ivanTab = new ImageView(this);
        ivanTab.setImageBitmap(AppUtil.loadBitmap("store_charatab_ivan.png"));
        ivanTab.setOnTouchListener(this);
        ivanTab.setLayoutParams(fillWeighted);
        ivanTab.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        tabRow.addView(ivanTab);

        // keith tab layout
        keithTab = new ImageView(this);
        keithTab.setImageBitmap(AppUtil.loadBitmap("store_charatab_keith.png"));
        keithTab.setOnTouchListener(this);
        keithTab.setLayoutParams(fillWeighted);
        keithTab.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        tabRow.addView(keithTab);

        // The name bar is full screen width, and its height scales a 27-pixel bar from a 480-pixel
        // design width. For example, width 720 gives 27 × 1.5 + 1 = 41.5, which truncates to 41.
        tigerNameBar = new ImageView(this);
        tigerNameBar.setImageBitmap(AppUtil.loadBitmap("store_namebar_tiger.png"));
        tigerNameBar.setLayoutParams(new LinearLayout.LayoutParams((int)gameState.screenWidth, (int)(27.0F * (gameState.screenWidth / 480.0F) + 1.0F)));
        tigerNameBar.setScaleType(ImageView.ScaleType.FIT_CENTER);
        rootLayout.addView(tigerNameBar);

        // Tiger Item List
        {
            // Scrolling cache and fading edges are turned off for this list, and scroll events go
            // to this activity's empty handlers.
            tigerList = new ListView(this);
            tigerList.setScrollingCacheEnabled(false);
            tigerList.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
            tigerList.setId(2);
            tigerList.setFadingEdgeLength(0);
            tigerList.setOnScrollListener(this);

            final RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            rparams.addRule(RelativeLayout.ABOVE, 1);
            rootLayout.addView(tigerList, rparams);
	
            // The tiger rows come from SecondaryItemAdapter, which receives this activity both as
            // its context and as its second argument.
            tigerList.setAdapter(new SecondaryItemAdapter(this, this));
        }

        bunnyNameBar = new ImageView(this);
        bunnyNameBar.setImageBitmap(AppUtil.loadBitmap("store_namebar_bunny.png"));
        bunnyNameBar.setLayoutParams(new LinearLayout.LayoutParams((int)gameState.screenWidth, (int)(27.0F * (gameState.screenWidth / 480.0F) + 1.0F)));
        bunnyNameBar.setScaleType(ImageView.ScaleType.FIT_CENTER);
        rootLayout.addView(bunnyNameBar);

        // Bunny Item List
        {
            bunnyList = new ListView(this);
            bunnyList.setScrollingCacheEnabled(false);
            bunnyList.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
            bunnyList.setId(2);
            bunnyList.setFadingEdgeLength(0);
            bunnyList.setOnScrollListener(this);

            final RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            rparams.addRule(RelativeLayout.ABOVE, 1);
            rootLayout.addView(bunnyList, rparams);
	
            // The bunny list uses PrimaryItemAdapter, built the same way as the tiger list's
            // adapter.
            bunnyList.setAdapter(new PrimaryItemAdapter(this, this));
        }

        ivanNameBar = new ImageView(this);
        ivanNameBar.setImageBitmap(AppUtil.loadBitmap("store_namebar_ivan.png"));
        ivanNameBar.setLayoutParams(new LinearLayout.LayoutParams((int)gameState.screenWidth, (int)(27.0F * (gameState.screenWidth / 480.0F) + 1.0F)));
        ivanNameBar.setScaleType(ImageView.ScaleType.FIT_CENTER);
        rootLayout.addView(ivanNameBar);

        // Ivan Item List
        {
            // Ivan slots are built directly rather than through an adapter. Only two iterations
            // run, filling indices 0 and 1 of the three-slot arrays.
            for (int i = 0; i < 2; i++) {

                // background
                ivanSlotLayouts[i] = new RelativeLayout(this);
                ivanSlotLayouts[i].setGravity(Gravity.BOTTOM);
                // Each slot is 15 percent of the screen height, using the same integer math; for
                // example, 1280 gives 192 pixels.
                ivanSlotLayouts[i].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, (int) gameState.getScreenHeight() * 15 / 100));
                ivanSlotLayouts[i].setBackgroundDrawable(new BitmapDrawable(AppUtil.loadBitmap("store_bace_ivan.png")));
                rootLayout.addView(ivanSlotLayouts[i]);

                // Item Row
                ivanSlotRows[i] = new LinearLayout(this);
                ivanSlotRows[i].setLayoutParams(fillWidthWrapHeight);
                ivanSlotRows[i].setOrientation(LinearLayout.HORIZONTAL);
                ivanSlotRows[i].setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                ivanSlotRows[i].setPadding(0, 10, 0, 20);
                ivanSlotLayouts[i].addView(ivanSlotRows[i]);

                // thumbnail icon
                ivanSlotIcons[i] = new ImageView(this);
                // With zero width and weights 1 and 3, the icon takes a quarter of the row and the
                // text and button column takes three quarters.
                ivanSlotIcons[i].setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                ivanSlotIcons[i].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ivanSlotRows[i].addView(ivanSlotIcons[i]);

                // item details and buy button
                itemLayout = new LinearLayout(this);
                itemLayout.setOrientation(LinearLayout.VERTICAL);
                itemLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 3));
                ivanSlotRows[i].addView(itemLayout);

                // item information

                itemRow = new LinearLayout(this);
                itemRow.setLayoutParams(fillWidthWrapHeight);
                itemRow.setOrientation(LinearLayout.VERTICAL);
                itemRow.setGravity(Gravity.LEFT);
                itemLayout.addView(itemRow);

                {
                    TextView title = new TextView(this);
                    title.setTextColor(Color.BLACK);
                    title.setTextSize(10.0F);
                    // Ivan's texts are charaItems entries 14 and 15, so the plist's chara_list
                    // must hold at least 16 entries. A shorter list throws here.
                    StoreItem itm = charaItems.get(i+14); 
                    title.setText(itm.title);
                    itemRow.addView(title);

                    TextView subTitle = new TextView(this);
                    subTitle.setTextColor(Color.BLACK);
                    subTitle.setTextSize(12.0F);
                    subTitle.setText(itm.subtitle);
                    itemRow.addView(subTitle);
                }

                // item button
                ivanSlotButtons[i] = new ImageView(this);
                ivanSlotButtons[i].setLayoutParams(fillWidthWrapHeight);
                ivanSlotButtons[i].setScaleType(ImageView.ScaleType.FIT_END);
                itemLayout.addView(ivanSlotButtons[i]);
                // Only the first slot gets the dotted separator, anchored at its bottom by
                // FIT_END.
                if (!(i > 0)) {
                    ivanDotLine[i] = new ImageView(this);
                    ivanDotLine[i].setImageBitmap(AppUtil.loadBitmap("store_dotline.png"));
                    ivanDotLine[i].setLayoutParams(fillParent);
                    ivanDotLine[i].setScaleType(ImageView.ScaleType.FIT_END);
                    ivanSlotLayouts[i].addView(ivanDotLine[i]);
                }
            }
            // Thumbnails are set after the loop, which relies on both icon views existing.
            ivanSlotIcons[0].setImageBitmap(AppUtil.loadBitmap("iva_aca_180.png"));
            ivanSlotIcons[1].setImageBitmap(AppUtil.loadBitmap("iva_tra_180.png"));


        }

        keithNameBar = new ImageView(this);
        keithNameBar.setImageBitmap(AppUtil.loadBitmap("store_namebar_keith.png"));
        keithNameBar.setLayoutParams(new LinearLayout.LayoutParams((int)gameState.screenWidth, (int)(27.0F * (gameState.screenWidth / 480.0F) + 1.0F)));
        keithNameBar.setScaleType(ImageView.ScaleType.FIT_CENTER);
        rootLayout.addView(keithNameBar);

        // Keith Item List
        {
            // Keith slots repeat the Ivan construction with their own background and thumbnails.
            for (int i = 0; i < 2; i++) {

                // background
                keithSlotLayouts[i] = new RelativeLayout(this);
                keithSlotLayouts[i].setGravity(Gravity.BOTTOM);
                keithSlotLayouts[i].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, (int) gameState.getScreenHeight() * 15 / 100));
                keithSlotLayouts[i].setBackgroundDrawable(new BitmapDrawable(AppUtil.loadBitmap("store_bace_keith.png")));
                rootLayout.addView(keithSlotLayouts[i]);
                
                // Item Row
                keithSlotRows[i] = new LinearLayout(this);
                keithSlotRows[i].setLayoutParams(fillWidthWrapHeight);
                keithSlotRows[i].setOrientation(LinearLayout.HORIZONTAL);
                keithSlotRows[i].setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                keithSlotRows[i].setPadding(0, 10, 0, 20);
                keithSlotLayouts[i].addView(keithSlotRows[i]);

                // thumbnail icon
                keithSlotIcons[i] = new ImageView(this);
                keithSlotIcons[i].setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                keithSlotIcons[i].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                keithSlotRows[i].addView(keithSlotIcons[i]);

                // item details and buy button
                itemLayout = new LinearLayout(this);
                itemLayout.setOrientation(LinearLayout.VERTICAL);
                itemLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 3));
                keithSlotRows[i].addView(itemLayout);

                // item information

                itemRow = new LinearLayout(this);
                itemRow.setLayoutParams(fillWidthWrapHeight);
                itemRow.setOrientation(LinearLayout.VERTICAL);
                itemRow.setGravity(Gravity.LEFT);
                itemLayout.addView(itemRow);

                {
                    TextView title = new TextView(this);
                    title.setTextColor(Color.BLACK);
                    title.setTextSize(10.0F);
                    // Keith uses charaItems entries 16 and 17, so at least 18 entries are needed.
                    StoreItem itm = charaItems.get(i+16); 
                    title.setText(itm.title);
                    itemRow.addView(title);

                    TextView subTitle = new TextView(this);
                    subTitle.setTextColor(Color.BLACK);
                    subTitle.setTextSize(12.0F);
                    subTitle.setText(itm.subtitle);
                    itemRow.addView(subTitle);
                }

                // item button
                keithSlotButtons[i] = new ImageView(this);
                keithSlotButtons[i].setLayoutParams(fillWidthWrapHeight);
                keithSlotButtons[i].setScaleType(ImageView.ScaleType.FIT_END);
                itemLayout.addView(keithSlotButtons[i]);
                if (!(i > 0)) {
                    keithDotLine[i] = new ImageView(this);
                    keithDotLine[i].setImageBitmap(AppUtil.loadBitmap("store_dotline.png"));
                    keithDotLine[i].setLayoutParams(fillParent);
                    keithDotLine[i].setScaleType(ImageView.ScaleType.FIT_END);
                    keithSlotLayouts[i].addView(keithDotLine[i]);
                }
            }
            keithSlotIcons[0].setImageBitmap(AppUtil.loadBitmap("kei_par_180.png"));
            keithSlotIcons[1].setImageBitmap(AppUtil.loadBitmap("kei_tra_180.png"));
        }
       
        // Any tab value other than 0 or 1 reaches the combined Ivan and Keith branch, which
        // ignores the item argument and refreshes all four of their buttons.
        refreshItemState(2, 0);
        // Applies the tab chosen from saveData.character in onCreate, so the store opens on the
        // current character's section.
        refreshTabs();
        // The content view is set last, after every view and its state is ready.
        setContentView(rootLayout);

    }

    /**
     * Shows only the section for currentTab, hiding the other name bars, lists and slots with
     * GONE. The selected tab gets the dark tint and is made unclickable, and the other three are
     * cleared and clickable. A value outside 0 to 3 changes nothing.
     */
    void refreshTabs() {
        if (currentTab == 0) {

            bunnyList.setVisibility(View.GONE);
            tigerList.setVisibility(View.VISIBLE);
            bunnyNameBar.setVisibility(View.GONE);
            tigerNameBar.setVisibility(View.VISIBLE);
            // Only slots 0 and 1 are touched, because index 2 of the slot arrays is never created.
            for (int i = 0; i < 2; i++) {
                ivanSlotLayouts[i].setVisibility(View.GONE);
                keithSlotLayouts[i].setVisibility(View.GONE);
            }
            ivanNameBar.setVisibility(View.GONE);
            keithNameBar.setVisibility(View.GONE);
            tigerTab.setColorFilter(Color.argb(100, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
            bunnyTab.setColorFilter(Color.argb(0, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
            ivanTab.setColorFilter(Color.argb(0, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
            keithTab.setColorFilter(Color.argb(0, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
            tigerTab.setClickable(false);
            bunnyTab.setClickable(true);
            ivanTab.setClickable(true);
            keithTab.setClickable(true);
        } else if (currentTab == 1) {

            tigerList.setVisibility(View.GONE);
            bunnyList.setVisibility(View.VISIBLE);
            tigerNameBar.setVisibility(View.GONE);
            bunnyNameBar.setVisibility(View.VISIBLE);
            for (int i = 0; i < 2; i++) {
                ivanSlotLayouts[i].setVisibility(View.GONE);
                keithSlotLayouts[i].setVisibility(View.GONE);
            }
            ivanNameBar.setVisibility(View.GONE);
            keithNameBar.setVisibility(View.GONE);
            tigerTab.setColorFilter(Color.argb(0, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
            bunnyTab.setColorFilter(Color.argb(100, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
            ivanTab.setColorFilter(Color.argb(0, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
            keithTab.setColorFilter(Color.argb(0, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
            tigerTab.setClickable(true);
            bunnyTab.setClickable(false);
            ivanTab.setClickable(true);
            keithTab.setClickable(true);
        } else if (currentTab == 2) {

            tigerList.setVisibility(View.GONE);
            bunnyList.setVisibility(View.GONE);
            tigerNameBar.setVisibility(View.GONE);
            bunnyNameBar.setVisibility(View.GONE);
            for (int i = 0; i < 2; i++) {
                ivanSlotLayouts[i].setVisibility(View.VISIBLE);
                keithSlotLayouts[i].setVisibility(View.GONE);
            }
            ivanNameBar.setVisibility(View.VISIBLE);
            keithNameBar.setVisibility(View.GONE);
            tigerTab.setColorFilter(Color.argb(0, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
            bunnyTab.setColorFilter(Color.argb(0, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
            ivanTab.setColorFilter(Color.argb(100, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
            keithTab.setColorFilter(Color.argb(0, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
            tigerTab.setClickable(true);
            bunnyTab.setClickable(true);
            ivanTab.setClickable(false);
            keithTab.setClickable(true);
        } else if (currentTab == 3) {

            tigerList.setVisibility(View.GONE);
            bunnyList.setVisibility(View.GONE);
            tigerNameBar.setVisibility(View.GONE);
            bunnyNameBar.setVisibility(View.GONE);
            for (int i = 0; i < 2; i++) {
                ivanSlotLayouts[i].setVisibility(View.GONE);
                keithSlotLayouts[i].setVisibility(View.VISIBLE);
            }
            ivanNameBar.setVisibility(View.GONE);
            keithNameBar.setVisibility(View.VISIBLE);
            tigerTab.setColorFilter(Color.argb(0, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
            bunnyTab.setColorFilter(Color.argb(0, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
            ivanTab.setColorFilter(Color.argb(0, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
            keithTab.setColorFilter(Color.argb(100, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
            tigerTab.setClickable(true);
            bunnyTab.setClickable(true);
            ivanTab.setClickable(true);
            keithTab.setClickable(false);
        }
    }

    /**
     * Sets one buy button's image, alpha and enabled state from the ownership flags. A row that is
     * purchasable also gets this activity as its touch listener. Tab 0 and tab 1 use item 0 to 6,
     * and any other tab refreshes both Ivan and Keith.
     */
    void refreshItemState(int tab, int item) {
        if (tab == 0) {
            // Returns early when the row's button has not been created yet, so this can run before
            // the list has produced that row. An item outside 0 to 6 would still throw on the
            // array access.
            if (tigerItemButtons[item] == null)
                return;

            if (item == 0) {
                // Bundle row: once flag 9 is set, it shows "bought". Otherwise it is buyable only
                // while none of flags 1 to 4 are set.
                if (saveData.getFlag(9) == 1) {

                    tigerItemButtons[0].setImageBitmap(menuBitmaps[0]);
                    tigerItemButtons[0].setAlpha(255);
                    tigerItemButtons[0].setEnabled(true);
                } else {
                    tigerItemButtons[0].setImageBitmap(menuBitmaps[1]);

                    // Scans flags 1 through 4 (j + 1 for j = 0 to 3) and stops at the first owned
                    // item.
                    boolean noPurchases = true;
                    for (int j = 0; j < 4; j++) {
                        if (saveData.getFlag(j + 1) == 1) {

                            noPurchases = false;
                            break;
                        }
                    }
                    // the bundle can no longer be bought once a single item is owned
                    if (!noPurchases) {
                        tigerItemButtons[0].setAlpha(64);
                        tigerItemButtons[0].setEnabled(false);
                    } else {
                        tigerItemButtons[0].setOnTouchListener(this);
                        tigerItemButtons[0].setEnabled(true);
                        tigerItemButtons[0].setAlpha(255);

                    }
                    tigerItemButtons[0].invalidate();
                }
            } else if (item < 5) {
                // Rows 1 to 4 count as bought when their own flag or the bundle flag 9 is set.
                if (saveData.getFlag(item) == 1 || saveData.getFlag(9) == 1) {

                    tigerItemButtons[item].setImageBitmap(menuBitmaps[0]);
                    tigerItemButtons[item].setAlpha(255);
                    tigerItemButtons[item].setEnabled(false);
                } else {
                    tigerItemButtons[item].setImageBitmap(menuBitmaps[1]);

                    boolean noPurchases = true;
                    // Row 1 is always buyable. Rows 2 to 4 stay dimmed to alpha 64 and disabled
                    // until flag 1 is set; for example, row 3 with flag 1 at 0 is disabled.
                    if (item == 1) {
                        noPurchases = false;
                    } else if (saveData.getFlag(1) == 0) {
                        noPurchases = true;
                    } else {
                        noPurchases = false;
                    }
                    if (noPurchases) {
                        tigerItemButtons[item].setEnabled(false);
                        tigerItemButtons[item].setAlpha(64);
                    } else {
                        tigerItemButtons[item].setOnTouchListener(this);
                        tigerItemButtons[item].setEnabled(true);
                        tigerItemButtons[item].setAlpha(255);
                    }
                }
                tigerItemButtons[item].invalidate();
            } else {
                // Rows 5 and 6 map to flags 11 and 12 (item + 6). The bundle does not cover them.
                if (saveData.getFlag(item + 6) == 1) {

                    tigerItemButtons[item].setImageBitmap(menuBitmaps[0]);
                    tigerItemButtons[item].setAlpha(255);
                    tigerItemButtons[item].setEnabled(false);
                } else {
                    
                    tigerItemButtons[item].setImageBitmap(menuBitmaps[1]);
                    
                    // Owning the bundle makes these rows buyable directly. Otherwise, the same
                    // flag 1 check used for rows 2 to 4 applies.
                    if (saveData.getFlag(9) == 1) {
                        tigerItemButtons[item].setOnTouchListener(this);
                        tigerItemButtons[item].setEnabled(true);
                        tigerItemButtons[item].setAlpha(255);
                    } else {
                        boolean noPurchases = true;
                        if (item == 1) {
                            noPurchases = false;
                        } else if (saveData.getFlag(1) == 0) {
                            noPurchases = true;
                        } else {
                            noPurchases = false;
                        }
                        if (noPurchases) {
                            tigerItemButtons[item].setEnabled(false);
                            tigerItemButtons[item].setAlpha(64);
                        } else {
                            tigerItemButtons[item].setOnTouchListener(this);
                            tigerItemButtons[item].setEnabled(true);
                            tigerItemButtons[item].setAlpha(255);
                        }
                    }
                }
                tigerItemButtons[item].invalidate();
            }

        } else if (tab == 1) {

            // Bunny rows mirror the tiger logic with flag 10 as the bundle and flag 5 as the first
            // item. Its "bought" states stay enabled, whereas tiger rows 1 to 6 disable them.
            if (bunnyItemButtons[item] == null)
                return;

            if (item == 0) {
                if (saveData.getFlag(10) == 1) {

                    bunnyItemButtons[0].setImageBitmap(menuBitmaps[0]);
                    bunnyItemButtons[0].setAlpha(255);
                    bunnyItemButtons[0].setEnabled(true);
                } else {
                    bunnyItemButtons[0].setImageBitmap(menuBitmaps[1]);

                    boolean noPurchases = true;
                    for (int j = 0; j < 4; j++) {
                        // Scans flags 5 through 8 (j + 5) for any owned bunny item.
                        if (saveData.getFlag(j + 5) == 1) {

                            noPurchases = false;
                            break;
                        }
                    }
                    // the bundle can no longer be bought once a single item is owned
                    if (!noPurchases) {
                        bunnyItemButtons[0].setAlpha(64);
                        bunnyItemButtons[0].setEnabled(false);
                    } else {
                        bunnyItemButtons[0].setOnTouchListener(this);
                        bunnyItemButtons[0].setAlpha(255);
                        bunnyItemButtons[0].setEnabled(true);

                    }
                }
                bunnyItemButtons[0].invalidate();
            } else if (item < 5) {
                // Rows 1 to 4 map to flags 5 to 8 (item + 4); for example, row 3 reads flag 7.
                if (saveData.getFlag(item + 4) == 1
                        || saveData.getFlag(10) == 1) {

                    bunnyItemButtons[item].setImageBitmap(menuBitmaps[0]);
                    bunnyItemButtons[item].setAlpha(255);
                    bunnyItemButtons[item].setEnabled(true);
                } else {
                    bunnyItemButtons[item].setImageBitmap(menuBitmaps[1]);

                    boolean noPurchases = true;
                    if (item == 1) {
                        noPurchases = false;
                    } else if (saveData.getFlag(5) == 0) {
                        noPurchases = true;
                    } else {
                        noPurchases = false;
                    }
                    if (noPurchases) {
                        bunnyItemButtons[item].setAlpha(64);
                        bunnyItemButtons[item].setEnabled(false);
                    } else {
                        bunnyItemButtons[item].setOnTouchListener(this);
                        bunnyItemButtons[item].setEnabled(true);
                        bunnyItemButtons[item].setAlpha(255);
                    }
                }
                bunnyItemButtons[item].invalidate();
            } else {
                // Rows 5 and 6 map to flags 13 and 14 (item + 8).
                if (saveData.getFlag(item + 8) == 1) {

                    bunnyItemButtons[item].setImageBitmap(menuBitmaps[0]);
                    bunnyItemButtons[item].setAlpha(255);
                    bunnyItemButtons[item].setEnabled(true);
                } else {
                    bunnyItemButtons[item].setImageBitmap(menuBitmaps[1]);

                    if (saveData.getFlag(10) == 1) {
                        bunnyItemButtons[item].setOnTouchListener(this);
                        bunnyItemButtons[item].setEnabled(true);
                        bunnyItemButtons[item].setAlpha(255);
                    } else {
                        boolean noPurchases = true;
                        if (item == 1) {
                            noPurchases = false;
                        } else if (saveData.getFlag(5) == 0) {
                            noPurchases = true;
                        } else {
                            noPurchases = false;
                        }
                        if (noPurchases) {
                            bunnyItemButtons[item].setAlpha(64);
                            bunnyItemButtons[item].setEnabled(false);
                        } else {
                            bunnyItemButtons[item].setOnTouchListener(this);
                            bunnyItemButtons[item].setEnabled(true);
                            bunnyItemButtons[item].setAlpha(255);
                        }
                    }
                }
                bunnyItemButtons[item].invalidate();
            }

        } else { // ivan and keith
            // Ivan and Keith buttons have no gating: each shows "bought" when its flag is set and
            // is otherwise buyable.
            for (int i = 0; i < 2; i++) {
                if (ivanSlotButtons[i] != null) {

                    // Ivan's buttons read flags 15 and 16, and Keith's read flags 17 and 18.
                    if (saveData.getFlag(i + 15) == 1) {

                        ivanSlotButtons[i].setImageBitmap(menuBitmaps[0]);
                        ivanSlotButtons[i].setAlpha(255);
                        ivanSlotButtons[i].setEnabled(true);
                    } else {
                        ivanSlotButtons[i].setImageBitmap(menuBitmaps[1]);
                        ivanSlotButtons[i].setOnTouchListener(this);
                        ivanSlotButtons[i].setEnabled(true);
                        ivanSlotButtons[i].setAlpha(255);
                    }
                    ivanSlotButtons[i].invalidate();
                }
                if (keithSlotButtons[i] != null) {

                    if (saveData.getFlag(i + 17) == 1) {

                        keithSlotButtons[i].setImageBitmap(menuBitmaps[0]);
                        keithSlotButtons[i].setAlpha(255);
                        keithSlotButtons[i].setEnabled(true);
                    } else {
                        keithSlotButtons[i].setImageBitmap(menuBitmaps[1]);
                        keithSlotButtons[i].setOnTouchListener(this);
                        keithSlotButtons[i].setEnabled(true);
                        keithSlotButtons[i].setAlpha(255);
                    }
                    keithSlotButtons[i].invalidate();
                }
            }
        }
    }

    /**
     * Tab index 0 to 3, in the order tiger, bunny, Ivan, Keith. It is set from the saved character
     * in onCreate and changed by tab releases.
     */
    private int currentTab = 0;

    /**
     * Holds texts and icons from the plist's chara_list, in file order. buildLayout reads entries
     * 14 to 17 by fixed index.
     */
    ArrayList<StoreItem> charaItems = new ArrayList<StoreItem>();

    /**
     * Runs the default dispatch first, then acts on key presses. Back closes the store and the
     * volume keys go to gameState. Returning true for every event marks all key events as handled
     * here.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        super.dispatchKeyEvent(event);

        switch (event.getAction()) {
        case KeyEvent.ACTION_DOWN:
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

                finish();
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {

                gameState.volumeUp();
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
                gameState.volumeDown();
            }
            break;
        case KeyEvent.ACTION_UP:

            break;
        }
        return true;
    }

    /**
     * Declared without changes beyond the default. With a matching configChanges entry in the
     * manifest, the activity is not recreated and the built layout is kept.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
    /**
     * Static, so one catalog array is shared by every instance of this activity and is rebuilt on
     * each onCreate.
     */
    private static StoreEntry[] catalogEntries = null;
    private boolean firstLoad = true;
    
    /**
     * Order matters here. currentTab and charaItems must be ready before buildLayout reads them,
     * and billing must exist before any purchase touch. The catalog build is wrapped so that a
     * failure there still lets the screen appear.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        currentTab = saveData.character;
        // dl_list.plist must contain a chara_list array. A missing key leaves array null and
        // throws on size().
        HashMap map = AppUtil.loadPlistFromAssets(this, "plist/dl_list.plist");

        ArrayList array;
        StoreItem item;

        array = (ArrayList)map.get("chara_list");
        for (int i = 0; i < array.size(); i++) {
            item = new StoreItem();
            // Each chara_list entry is itself a list of [icon asset name, title, price text], read
            // by position.
            item.icon = AppUtil.loadBitmap((String)((ArrayList) array.get(i)).get(0));
            item.title = (String)((ArrayList) array.get(i)).get(1);
            item.subtitle = (String)((ArrayList) array.get(i)).get(2);
            // A price of "0" shows no subtitle, and any other price gets a yen sign prefix; for
            // example, "240" becomes "￥240".
            if (item.subtitle.equals("0"))
                item.subtitle = "";
            else
                item.subtitle = "￥" + item.subtitle;
            charaItems.add(item);
        }
        billing = new BillingClient(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");

        // Auto-connect is turned off, and connection status goes to StoreStatusListener.
        billing.setAutoConnect(false);
        billing.setStatusListener(new StoreStatusListener(this));

        handler = new Handler();

        try {
            int count = ShopUrls.entries.size();
            catalogEntries = new StoreEntry[count];
            for (int i = 0; i < count; i++) {
                ProductInfo product = (ProductInfo) ShopUrls.entries.get(i);
                // Each ShopUrls entry becomes a StoreEntry keyed by its product id and resource
                // id, all marked UNMANAGED.
                catalogEntries[i] = new StoreEntry(product, product.productId, product.resourceId, StoreManagementMode.UNMANAGED);
            }
        } catch (Exception e) {
            // Any failure while building the catalog is logged and does not stop the screen from
            // being built.
            Log.e("Dungeons", "setupWidgets:CATALOG set:" + e);
        }

        buildLayout();
    }

    /**
     * Any id other than the two constants returns null, which Android treats as no dialog to show.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case DIALOG_CANNOT_CONNECT_ID:
            return createHelpDialog(R.string.cannot_connect_title, R.string.cannot_connect_message);
        case DIALOG_BILLING_NOT_SUPPORTED_ID:
            return createHelpDialog(R.string.billing_not_supported_title,
                    R.string.billing_not_supported_message);
        default:
            return null;
        }
    }

    /**
     * Restores the shared scene (menu buttons, battery touch, visibility), clears every view's
     * image or background, recycles the bitmaps it loaded, and disposes billing last.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // These calls re-enable the game's menu buttons and battery touch through the shared
        // gameState.
        gameState.menuView.enableButtons();
        gameState.batteryView.enableTouch();

        gameState.visible = true;
        // Views drop their drawables before the bitmaps are recycled below, so no view can try to
        // draw a recycled bitmap.
        rootLayout.setBackgroundDrawable(null);
        storeMenuIcon.setImageBitmap(null);


        headerView.recycle();


        if (tigerTab != null)
            tigerTab.setImageBitmap(null);
        if (bunnyTab != null)
            bunnyTab.setImageBitmap(null);
        if (ivanTab != null) 
            ivanTab.setImageBitmap(null);
        if (keithTab != null) 
            keithTab.setImageBitmap(null);
        if (tigerNameBar != null)
            tigerNameBar.setImageBitmap(null);
        if (bunnyNameBar != null)
            bunnyNameBar.setImageBitmap(null);
        if (ivanNameBar != null) 
            ivanNameBar.setImageBitmap(null);
        if (keithNameBar != null) 
            keithNameBar.setImageBitmap(null);

        int i;

        // Both overlay arrays have six entries, so the tiger array's length bounds both.
        for (i = 0; i < tigerItemOverlays.length; i++) {
            if (tigerItemOverlays[i] != null)
                tigerItemOverlays[i].setImageBitmap(null);
            if (bunnyItemOverlays[i] != null)
                bunnyItemOverlays[i].setImageBitmap(null);
        }

        for (i = 0; i < 7; i++) {
            if (tigerSlotLayouts[i] != null)
                tigerSlotLayouts[i].setBackgroundDrawable(null);
            if (bunnyItemLayouts[i] != null)
                bunnyItemLayouts[i].setBackgroundDrawable(null);
            if (tigerSlotIcons[i] != null)
                tigerSlotIcons[i].setImageBitmap(null);
            if (bunnyItemIcons[i] != null)
                bunnyItemIcons[i].setImageBitmap(null);
        }

        for (i = 0; i < 1; i++) {
            if (ivanDotLine[i] != null)
                ivanDotLine[i].setImageBitmap(null);
            if (keithDotLine[i] != null)
                keithDotLine[i].setImageBitmap(null);
        }

        // All three slot indices are checked, and the null checks skip index 2, which buildLayout
        // never fills.
        for (i = 0; i < 3; i++) {
            if (ivanSlotLayouts[i] != null)
                ivanSlotLayouts[i].setBackgroundDrawable(null);
            if (keithSlotLayouts[i] != null)
                keithSlotLayouts[i].setBackgroundDrawable(null);
            if (ivanSlotIcons[i] != null)
                ivanSlotIcons[i].setImageBitmap(null);
            if (keithSlotIcons[i] != null)
                keithSlotIcons[i].setImageBitmap(null);
        }

        // No null check is made here, so these bitmaps must have been loaded by buildLayout.
        tigerBaseBitmap.recycle();
        bunnyBaseBitmap.recycle();
        tigerBaseBitmap = null;
        bunnyBaseBitmap = null;
        
        dotLineBitmap.recycle();
        dotLineBitmap = null;
       
        // Every thumbnail slot must be non-null here, because each is recycled without a check.
        for (i = 0; i < 7; i++) {

            tigerThumbs[i].recycle();
            bunnyThumbs[i].recycle();
            tigerThumbs[i] = null;
            bunnyThumbs[i] = null;
        }

        for (i = 0; i < 2; i++) {
            
            menuBitmaps[i].recycle();
            menuBitmaps[i] = null;
        }
        
        // The billing client is released after the views and bitmaps.
        billing.dispose();
    }

    /**
     * Returning false reports the key as unhandled here; back and volume are handled in
     * dispatchKeyEvent.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Marks the scene as not started and stops the header's listener, using the application
     * context it was registered with.
     */
    @Override
    protected void onPause() {
        super.onPause();
        gameState.started = false;

        headerView.stopListening(getApplicationContext());
    }

    /**
     * Marks the scene as started but not running, attaches this activity and header view to
     * gameState, and starts the header's listener.
     */
    @Override
    protected void onResume() {
        super.onResume();
        gameState.started = true;
        gameState.running = false;
        
        gameState.attach(this, headerView);

        headerView.startListening(getApplicationContext());

    }

    /**
     * Both lists register this activity for scroll events, and both handlers do nothing.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    boolean busy = false;

    int selectedIndex = 0;

    /**
     * Sends touches on a tab to handleTouchFeedback without conditions. A buy button's touch is
     * sent only while its ownership flag is 0, so an owned item gets no tint and no purchase, and
     * the method returns false. The flag numbers match refreshItemState's mapping.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (v == tigerTab) {
            return handleTouchFeedback(tigerTab, event);
        } else if (v == bunnyTab) {
            return handleTouchFeedback(bunnyTab, event);
        } else if (v == ivanTab) {
            return handleTouchFeedback(ivanTab, event);
        } else if (v == keithTab) {
            return handleTouchFeedback(keithTab, event);
        } else if (v == tigerItemButtons[0]) {
            // Tiger bundle touches are ignored once flag 9 is set.
            if (saveData.getFlag(9) == 0) {
                return handleTouchFeedback(tigerItemButtons[0], event);
            }
        } else if (v == tigerItemButtons[1]) {
            if (saveData.getFlag(1) == 0) {
                return handleTouchFeedback(tigerItemButtons[1], event);
            }
        } else if (v == tigerItemButtons[2]) {
            if (saveData.getFlag(2) == 0) {
                return handleTouchFeedback(tigerItemButtons[2], event);
            }
        } else if (v == tigerItemButtons[3]) {
            if (saveData.getFlag(3) == 0) {
                return handleTouchFeedback(tigerItemButtons[3], event);
            }
        } else if (v == tigerItemButtons[4]) {
            if (saveData.getFlag(4) == 0)
                return handleTouchFeedback(tigerItemButtons[4], event);
        } else if (v == tigerItemButtons[5]) {
            // Tiger rows 5 and 6 check flags 11 and 12, matching item + 6 in refreshItemState.
            if (saveData.getFlag(11) == 0)
                return handleTouchFeedback(tigerItemButtons[5], event);
        } else if (v == tigerItemButtons[6]) {
            if (saveData.getFlag(12) == 0)
                return handleTouchFeedback(tigerItemButtons[6], event);
        } else if (v == bunnyItemButtons[0]) {
            if (saveData.getFlag(10) == 0) {
                return handleTouchFeedback(bunnyItemButtons[0], event);
            }
        } else if (v == bunnyItemButtons[1]) {
            if (saveData.getFlag(5) == 0) {
                return handleTouchFeedback(bunnyItemButtons[1], event);
            }
        } else if (v == bunnyItemButtons[2]) {
            if (saveData.getFlag(6) == 0) {
                return handleTouchFeedback(bunnyItemButtons[2], event);
            }
        } else if (v == bunnyItemButtons[3]) {
            if (saveData.getFlag(7) == 0) {
                return handleTouchFeedback(bunnyItemButtons[3], event);
            }
        } else if (v == bunnyItemButtons[4]) {
            if (saveData.getFlag(8) == 0) {
                return handleTouchFeedback(bunnyItemButtons[4], event);
            }
        } else if (v == bunnyItemButtons[5]) {
            // Bunny rows 5 and 6 check flags 13 and 14, matching item + 8.
            if (saveData.getFlag(13) == 0) {
                return handleTouchFeedback(bunnyItemButtons[5], event);
            }
        } else if (v == bunnyItemButtons[6]) {
            if (saveData.getFlag(14) == 0) {
                return handleTouchFeedback(bunnyItemButtons[6], event);
            }
        } else if (v == ivanSlotButtons[0]) {
            // Ivan buttons check flags 15 and 16, and Keith buttons check flags 17 and 18.
            if (saveData.getFlag(15) == 0) {
                return handleTouchFeedback(ivanSlotButtons[0], event);
            }
        } else if (v == ivanSlotButtons[1]) {
            if (saveData.getFlag(16) == 0) {
                return handleTouchFeedback(ivanSlotButtons[1], event);
            }
        } else if (v == keithSlotButtons[0]) {
            if (saveData.getFlag(17) == 0) {
                return handleTouchFeedback(keithSlotButtons[0], event);
            }
        } else if (v == keithSlotButtons[1]) {
            if (saveData.getFlag(18) == 0) {
                return handleTouchFeedback(keithSlotButtons[1], event);
            }
        }
        // Views not matched above, and owned items, fall through to false.
        return false;
    }
    
    
    /**
     * Marks the purchase result complete and always reports it as handled.
     */
    boolean handlePurchaseResult(PurchaseResult result) {
        result.complete();
        return true;
    }
    
    /**
     * Both listeners are built when the activity object is constructed, before onCreate.
     * purchaseCallback is the callback passed with every purchase request in handleTouchFeedback.
     */
    PurchaseListener purchaseListener = new StoreResponseListener(this);
    
    PurchaseCallback purchaseCallback = new StoreRequestListener(this);
}
