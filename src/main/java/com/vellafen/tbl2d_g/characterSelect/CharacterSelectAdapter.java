/*
 * Supplies four list rows for a character selection screen, each built from scratch in getView as
 * a LinearLayout holding one RelativeLayout panel. Every panel stacks a badge image taken from a
 * CharacterSelect base bitmap with a set of stage slot images. Positions 0 and 1 get six slots,
 * positions 2 and 3 get two, and each slot's height is a fixed fraction of the screen height. The
 * adapter shares state with its CharacterSelect by writing each new panel, badge and slot view
 * into that object's fields and arrays. Once they are all in place, it calls refreshSlotStates for
 * the same position. A screen height of 1000 or more attaches the Tall family of touch listeners
 * to the slots and anything lower the Short family, while the layout values are identical in both
 * branches.
 */
package com.vellafen.tbl2d_g.characterSelect;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/* Adapter for character selection screen */
class CharacterSelectAdapter extends BaseAdapter{
	/**
	 * Owner of every view reference this adapter creates; getView assigns into its panel, badge
	 * and slot fields rather than keeping views locally. It is package-visible, and the adapter
	 * itself is what each slot touch listener receives, so listeners can reach it through this
	 * field.
	 */
	final CharacterSelect select;
	/**
	 * Used as the Context for every LinearLayout, RelativeLayout and ImageView built in getView.
	 */
	private Context context;   
   
	/**
	 * Both arguments are stored as given. select must already carry gameState, the base and stage
	 * bitmaps and slot arrays of sufficient length before the first getView call, since getView
	 * dereferences them without checks.
	 */
	public CharacterSelectAdapter(CharacterSelect select, Context context){
		this.select = select;
		this.context = context;
	}

	/*Return the number of elements*/
	public int getCount(){    
		// Fixed at four because getView has exactly four branches (positions 0 to 3). Raising this
		// without adding a branch would yield rows containing an empty LinearLayout, while
		// refreshSlotStates would still be called with the new position.
		return 4;
	}

	/*Always returns 0*/
	public Object getItem(int position){
       // The autoboxed Integer 0 is returned regardless of position, so callers cannot use this to
       // identify a row; the position itself is the only identifier this adapter offers.
       return 0;
	}

	/*Returns the position as the item id*/
	public long getItemId(int position){    
		// Ids equal positions 0 to 3, so they are unique within the four rows.
		return position;
	}
	
	/*Returns the view for the given position*/
	public View getView(int position, View convertView, ViewGroup parent){
       // A new outer row is created on every call and convertView is never reused. Each call
       // therefore replaces the references held in select for that position with brand new views.
       LinearLayout ll = new LinearLayout(context);
               
       // Positions 0 and 1 build six-slot panels at half the screen height, and positions 2 and 3
       // build two-slot panels at a quarter of it.
       if(position == 0)
       {
    	   		// The panel reference is stored in select before being filled, so
    	   		// select.firstPanel always points at the most recently built row 0 panel.
    	   		select.firstPanel = new RelativeLayout(context);
                select.firstPanel.setGravity(Gravity.CENTER_HORIZONTAL);
                // The (int) cast applies to getScreenHeight() alone, so the fraction is dropped
                // before the integer multiply and divide. For example, 1280.0f gives 1280*100/200
                // = 640 pixels, and 800.0f gives 400.
                select.firstPanel.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, (int)select.gameState.getScreenHeight()*100/200));
                // Padding is 10 on the left, top and right with none at the bottom, so the
                // bottom-aligned slot images reach the panel's lower edge.
                select.firstPanel.setPadding(10, 10, 10, 0);	              
                
                ll.addView(select.firstPanel);
                
                // The badge is the first child of the panel. Children added later draw above it,
                // so every slot image is painted over the badge.
                select.badgeTop = new ImageView(context);
           		// Shares the static fillParent LayoutParams from CharacterSelect, and all four
           		// badges are given that same object.
           		select.badgeTop.setLayoutParams(CharacterSelect.fillParent);
           		select.badgeTop.setImageBitmap(select.tigerBaseBitmap);
           		// FIT_START pins the badge bitmap to the top start corner of its view. This
           		// contrasts with the slots, which use FIT_END to sit at the bottom.
           		select.badgeTop.setScaleType(ImageView.ScaleType.FIT_START);            
           		
           		select.firstPanel.addView(select.badgeTop);
           		
           		// The test uses the unrounded float. The branch only decides which listener family
           		// (Tall or Short) the slots get, and every size, padding and bitmap is the same in
           		// both arms.
           		if(select.gameState.getScreenHeight() >= 1000.0f)
           		{
	            	// Slots are created from index 5 down to 0, and each one is added to the panel
	            	// after the previous one. Slot 0 therefore ends up drawn on top, and the
	            	// ViewGroup offers touches to later children first. tigerSlots and
	            	// tigerStageBitmaps must each hold at least six entries, or this indexing
	            	// throws ArrayIndexOutOfBoundsException.
	            	select.tigerSlots[5] = new ImageView(context);
	                // Slot heights fall by 14/200 of the screen per step, from 91/200 for slot 5
	                // to 21/200 for slot 0. At 1280 pixels this gives 582, 492, 403, 313, 224 and
	                // 134, with each product truncated by integer division (for example
	                // 1280*77/200 = 492.8 becomes 492).
	                select.tigerSlots[5].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, (int)select.gameState.getScreenHeight()*91/200));
	                select.tigerSlots[5].setImageBitmap(select.tigerStageBitmaps[5]);  
	                select.tigerSlots[5].setScaleType(ImageView.ScaleType.FIT_END);
	                // Each slot gets its own listener class per index, constructed with this
	                // adapter so the listener can reach the shared CharacterSelect through the
	                // select field.
	                select.tigerSlots[5].setOnTouchListener(new TigerTallSlot5TouchListener(this));
	                select.tigerSlots[5].setPadding(5, 0, 5, 0);            
	                
	                select.firstPanel.addView(select.tigerSlots[5]);
            
	            	// All slots lack RelativeLayout position rules, so each sits at the top of the
	            	// panel, centred horizontally by the panel gravity. The shorter, later slots
	            	// overlap the upper part of the taller ones.
	            	select.tigerSlots[4] = new ImageView(context);
	                select.tigerSlots[4].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, (int)select.gameState.getScreenHeight()*77/200));
	                select.tigerSlots[4].setImageBitmap(select.tigerStageBitmaps[4]);            
	                select.tigerSlots[4].setScaleType(ImageView.ScaleType.FIT_END);
	                select.tigerSlots[4].setOnTouchListener(new TigerTallSlot4TouchListener(this));
	                select.tigerSlots[4].setPadding(5, 0, 5, 0);            
	                
	                select.firstPanel.addView(select.tigerSlots[4]);
	            
	                select.tigerSlots[3] = new ImageView(context);
	                select.tigerSlots[3].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, (int)select.gameState.getScreenHeight()*63/200));
	                select.tigerSlots[3].setImageBitmap(select.tigerStageBitmaps[3]);            
	                select.tigerSlots[3].setScaleType(ImageView.ScaleType.FIT_END);
	                select.tigerSlots[3].setOnTouchListener(new TigerTallSlot3TouchListener(this));
	                select.tigerSlots[3].setPadding(5, 0, 5, 0);            
	                
	                select.firstPanel.addView(select.tigerSlots[3]);
                
		            // Same pattern at 49/200 of the screen height; the panel gravity and FIT_END
		            // keep the bitmap at the bottom of this shorter view.
		            select.tigerSlots[2] = new ImageView(context);
		            select.tigerSlots[2].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, (int)select.gameState.getScreenHeight()*49/200));
		            select.tigerSlots[2].setImageBitmap(select.tigerStageBitmaps[2]);            
		            select.tigerSlots[2].setScaleType(ImageView.ScaleType.FIT_END);
		            select.tigerSlots[2].setOnTouchListener(new TigerTallSlot2TouchListener(this));
		            select.tigerSlots[2].setPadding(5, 0, 5, 0);            
		            
		            select.firstPanel.addView(select.tigerSlots[2]);
	            
	                select.tigerSlots[1] = new ImageView(context);
	                select.tigerSlots[1].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, (int)select.gameState.getScreenHeight()*35/200));
	                select.tigerSlots[1].setImageBitmap(select.tigerStageBitmaps[1]);          
	                select.tigerSlots[1].setScaleType(ImageView.ScaleType.FIT_END);
	                select.tigerSlots[1].setOnTouchListener(new TigerTallSlot1TouchListener(this));
	                select.tigerSlots[1].setPadding(5, 0, 5, 0);            
	                
	                select.firstPanel.addView(select.tigerSlots[1]);
	            
		            // The smallest and last tiger slot is the topmost child of the panel, so it is
		            // drawn above, and gets first chance at touches over, the slots added before
		            // it.
		            select.tigerSlots[0] = new ImageView(context);
		            select.tigerSlots[0].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, (int)select.gameState.getScreenHeight()*21/200));
		            select.tigerSlots[0].setImageBitmap(select.tigerStageBitmaps[0]); 
		            select.tigerSlots[0].setScaleType(ImageView.ScaleType.FIT_END);
		            select.tigerSlots[0].setOnTouchListener(new TigerTallSlot0TouchListener(this));
		            // Only this slot has 2 pixels of bottom padding, which lifts its FIT_END image
		            // slightly off the view's lower edge. The matching bunny slot 0 has none.
		            select.tigerSlots[0].setPadding(5, 0, 5, 2);            
		            
		            select.firstPanel.addView(select.tigerSlots[0]);
                }
                else
                {
                	// The Short branch repeats the Tall layout exactly: the same 91/200 down to
                	// 21/200 heights, bitmaps and padding. Only the listener classes differ. At
                	// 800 pixels the heights run from 364 down to 84.
                	select.tigerSlots[5] = new ImageView(context);
                    select.tigerSlots[5].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, (int)select.gameState.getScreenHeight()*91/200));
                    select.tigerSlots[5].setImageBitmap(select.tigerStageBitmaps[5]);     
	                select.tigerSlots[5].setScaleType(ImageView.ScaleType.FIT_END);
	                // The Short listener family is used when the screen height is under 1000.0f,
	                // including values such as 999.9f.
	                select.tigerSlots[5].setOnTouchListener(new TigerShortSlot5TouchListener(this));
	                select.tigerSlots[5].setPadding(5, 0, 5, 0);            
	                
	                select.firstPanel.addView(select.tigerSlots[5]);
                
	            	select.tigerSlots[4] = new ImageView(context);
                    select.tigerSlots[4].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, (int)select.gameState.getScreenHeight()*77/200));
                    select.tigerSlots[4].setImageBitmap(select.tigerStageBitmaps[4]);     
	                select.tigerSlots[4].setScaleType(ImageView.ScaleType.FIT_END);
	                select.tigerSlots[4].setOnTouchListener(new TigerShortSlot4TouchListener(this));
	                select.tigerSlots[4].setPadding(5, 0, 5, 0);            
	                
	                select.firstPanel.addView(select.tigerSlots[4]);
                
	                select.tigerSlots[3] = new ImageView(context);
	                select.tigerSlots[3].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, (int)select.gameState.getScreenHeight()*63/200));
	                select.tigerSlots[3].setImageBitmap(select.tigerStageBitmaps[3]);     
	                select.tigerSlots[3].setScaleType(ImageView.ScaleType.FIT_END);
	                select.tigerSlots[3].setOnTouchListener(new TigerShortSlot3TouchListener(this));
	                select.tigerSlots[3].setPadding(5, 0, 5, 0);            
	                
	                select.firstPanel.addView(select.tigerSlots[3]);
                
		            select.tigerSlots[2] = new ImageView(context);
		            select.tigerSlots[2].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, (int)select.gameState.getScreenHeight()*49/200));
		            select.tigerSlots[2].setImageBitmap(select.tigerStageBitmaps[2]);  
		            select.tigerSlots[2].setScaleType(ImageView.ScaleType.FIT_END);
		            select.tigerSlots[2].setOnTouchListener(new TigerShortSlot2TouchListener(this));
		            select.tigerSlots[2].setPadding(5, 0, 5, 0);            
		            
		            select.firstPanel.addView(select.tigerSlots[2]);
	            
		            select.tigerSlots[1] = new ImageView(context);
		            select.tigerSlots[1].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, (int)select.gameState.getScreenHeight()*35/200));
		            select.tigerSlots[1].setImageBitmap(select.tigerStageBitmaps[1]); 
		            select.tigerSlots[1].setScaleType(ImageView.ScaleType.FIT_END);
		            select.tigerSlots[1].setOnTouchListener(new TigerShortSlot1TouchListener(this));
		            select.tigerSlots[1].setPadding(5, 0, 5, 0);            
		            
		            select.firstPanel.addView(select.tigerSlots[1]);
	            
		            select.tigerSlots[0] = new ImageView(context);
		            select.tigerSlots[0].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, (int)select.gameState.getScreenHeight()*21/200));
		            select.tigerSlots[0].setImageBitmap(select.tigerStageBitmaps[0]);      
		            select.tigerSlots[0].setScaleType(ImageView.ScaleType.FIT_END);
		            select.tigerSlots[0].setOnTouchListener(new TigerShortSlot0TouchListener(this));
		            select.tigerSlots[0].setPadding(5, 0, 5, 2);            
		            
		            select.firstPanel.addView(select.tigerSlots[0]);
                }
       }
       else if(position == 1)
       {
       		  	// Row 1 mirrors row 0 but uses the bunny bitmaps and slot array, storing its panel
       		  	// as select.secondPanel.
       		  	select.secondPanel = new RelativeLayout(context);
                select.secondPanel.setGravity(Gravity.CENTER_HORIZONTAL);
                // The height is half the screen, the same as row 0. For example, 1280.0f gives 640
                // pixels.
                select.secondPanel.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, (int)select.gameState.getScreenHeight()*100/200));  
                select.secondPanel.setPadding(10, 10, 10, 0); 
                
                ll.addView(select.secondPanel);
                
                // The bunny badge goes into select.badgeBottom and, like the tiger badge, is added
                // first so the slots cover it.
                select.badgeBottom = new ImageView(context);
           		select.badgeBottom.setLayoutParams(CharacterSelect.fillParent);
           		select.badgeBottom.setImageBitmap(select.bunnyBaseBitmap);
           		select.badgeBottom.setScaleType(ImageView.ScaleType.FIT_START);
           		
           		select.secondPanel.addView(select.badgeBottom);
           		
           		// As in row 0, the screen height threshold picks only between the BunnyTall and
           		// BunnyShort listener classes.
           		if(select.gameState.getScreenHeight() >= 1000.0f)
           		{
           			// bunnySlots and bunnyStageBitmaps must hold at least six entries. Unlike the
           			// tiger slots, padding is set before the listener here, which has no effect on
           			// the result.
           			select.bunnySlots[5] = new ImageView(context);
	                select.bunnySlots[5].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, (int)select.gameState.getScreenHeight()*91/200));
	                select.bunnySlots[5].setImageBitmap(select.bunnyStageBitmaps[5]);   
	                select.bunnySlots[5].setScaleType(ImageView.ScaleType.FIT_END);
	                select.bunnySlots[5].setPadding(5, 0, 5, 0);            
	                select.bunnySlots[5].setOnTouchListener(new BunnyTallSlot5TouchListener(this));
	                select.secondPanel.addView(select.bunnySlots[5]);
            
                	select.bunnySlots[4] = new ImageView(context);
                	select.bunnySlots[4].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, (int)select.gameState.getScreenHeight()*77/200));
                	select.bunnySlots[4].setImageBitmap(select.bunnyStageBitmaps[4]);      
                	select.bunnySlots[4].setScaleType(ImageView.ScaleType.FIT_END);
                	select.bunnySlots[4].setPadding(5, 0, 5, 0);            
                	select.bunnySlots[4].setOnTouchListener(new BunnyTallSlot4TouchListener(this));
                	select.secondPanel.addView(select.bunnySlots[4]);
            
                	select.bunnySlots[3] = new ImageView(context);
                	select.bunnySlots[3].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, (int)select.gameState.getScreenHeight()*63/200));
                	select.bunnySlots[3].setImageBitmap(select.bunnyStageBitmaps[3]);  
                	select.bunnySlots[3].setScaleType(ImageView.ScaleType.FIT_END);
                	select.bunnySlots[3].setPadding(5, 0, 5, 0);            
                	select.bunnySlots[3].setOnTouchListener(new BunnyTallSlot3TouchListener(this));
                	select.secondPanel.addView(select.bunnySlots[3]);
            
                	select.bunnySlots[2] = new ImageView(context);
                	select.bunnySlots[2].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, (int)select.gameState.getScreenHeight()*49/200));
                	select.bunnySlots[2].setImageBitmap(select.bunnyStageBitmaps[2]);      
                	select.bunnySlots[2].setScaleType(ImageView.ScaleType.FIT_END);
                	select.bunnySlots[2].setPadding(5, 0, 5, 0);            
                	select.bunnySlots[2].setOnTouchListener(new BunnyTallSlot2TouchListener(this));
                	select.secondPanel.addView(select.bunnySlots[2]);
           		
           			select.bunnySlots[1] = new ImageView(context);
	                select.bunnySlots[1].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, (int)select.gameState.getScreenHeight()*35/200));
	                select.bunnySlots[1].setImageBitmap(select.bunnyStageBitmaps[1]);
	                select.bunnySlots[1].setScaleType(ImageView.ScaleType.FIT_END);
	                select.bunnySlots[1].setPadding(5, 0, 5, 0);            
	                select.bunnySlots[1].setOnTouchListener(new BunnyTallSlot1TouchListener(this));
	                select.secondPanel.addView(select.bunnySlots[1]);
	            
                	select.bunnySlots[0] = new ImageView(context);
	                select.bunnySlots[0].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, (int)select.gameState.getScreenHeight()*21/200));
	                select.bunnySlots[0].setImageBitmap(select.bunnyStageBitmaps[0]);        
	                select.bunnySlots[0].setScaleType(ImageView.ScaleType.FIT_END);
	                // Bunny slot 0 keeps zero bottom padding, unlike tiger slot 0 which uses 2.
	                select.bunnySlots[0].setPadding(5, 0, 5, 0);            
	                select.bunnySlots[0].setOnTouchListener(new BunnyTallSlot0TouchListener(this));
	                select.secondPanel.addView(select.bunnySlots[0]);
           		}
           		else
           		{
           			// The Short arm of row 1 matches the Tall arm in every size and bitmap; only
           			// the listener classes change.
           			select.bunnySlots[5] = new ImageView(context);
	                select.bunnySlots[5].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, (int)select.gameState.getScreenHeight()*91/200));
	                select.bunnySlots[5].setImageBitmap(select.bunnyStageBitmaps[5]);      
	                select.bunnySlots[5].setScaleType(ImageView.ScaleType.FIT_END);
	                select.bunnySlots[5].setPadding(5, 0, 5, 0);            
	                select.bunnySlots[5].setOnTouchListener(new BunnyShortSlot5TouchListener(this));
	                select.secondPanel.addView(select.bunnySlots[5]);
            
                	select.bunnySlots[4] = new ImageView(context);
	                select.bunnySlots[4].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, (int)select.gameState.getScreenHeight()*77/200));
	                select.bunnySlots[4].setImageBitmap(select.bunnyStageBitmaps[4]);      
	                select.bunnySlots[4].setScaleType(ImageView.ScaleType.FIT_END);
	                select.bunnySlots[4].setPadding(5, 0, 5, 0);            
	                select.bunnySlots[4].setOnTouchListener(new BunnyShortSlot4TouchListener(this));
	                select.secondPanel.addView(select.bunnySlots[4]);
            
                	select.bunnySlots[3] = new ImageView(context);
	                select.bunnySlots[3].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, (int)select.gameState.getScreenHeight()*63/200));
	                select.bunnySlots[3].setImageBitmap(select.bunnyStageBitmaps[3]);   
	                select.bunnySlots[3].setScaleType(ImageView.ScaleType.FIT_END);
	                select.bunnySlots[3].setPadding(5, 0, 5, 0);            
	                select.bunnySlots[3].setOnTouchListener(new BunnyShortSlot3TouchListener(this));
	                select.secondPanel.addView(select.bunnySlots[3]);
            
                	select.bunnySlots[2] = new ImageView(context);
	                select.bunnySlots[2].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, (int)select.gameState.getScreenHeight()*49/200));
	                select.bunnySlots[2].setImageBitmap(select.bunnyStageBitmaps[2]);  
	                select.bunnySlots[2].setScaleType(ImageView.ScaleType.FIT_END);
	                select.bunnySlots[2].setPadding(5, 0, 5, 0);            
	                select.bunnySlots[2].setOnTouchListener(new BunnyShortSlot2TouchListener(this));
	                select.secondPanel.addView(select.bunnySlots[2]);
            
                	select.bunnySlots[1] = new ImageView(context);
	                select.bunnySlots[1].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, (int)select.gameState.getScreenHeight()*35/200));
	                select.bunnySlots[1].setImageBitmap(select.bunnyStageBitmaps[1]);     
	                select.bunnySlots[1].setScaleType(ImageView.ScaleType.FIT_END);
	                select.bunnySlots[1].setPadding(5, 0, 5, 0);            
	                select.bunnySlots[1].setOnTouchListener(new BunnyShortSlot1TouchListener(this));
	                select.secondPanel.addView(select.bunnySlots[1]);
            
                	select.bunnySlots[0] = new ImageView(context);
	                select.bunnySlots[0].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, (int)select.gameState.getScreenHeight()*21/200));
	                select.bunnySlots[0].setImageBitmap(select.bunnyStageBitmaps[0]);    
	                select.bunnySlots[0].setScaleType(ImageView.ScaleType.FIT_END);
	                select.bunnySlots[0].setPadding(5, 0, 5, 0);            
	                select.bunnySlots[0].setOnTouchListener(new BunnyShortSlot0TouchListener(this));
	                select.secondPanel.addView(select.bunnySlots[0]);
           		}            
       }
       else if(position == 2)
       {
       		// Rows 2 and 3 are shorter panels with just two slots, and they store their panels in
       		// select.thirdPanel and select.fourthPanel.
       		select.thirdPanel = new RelativeLayout(context);
       		select.thirdPanel.setGravity(Gravity.CENTER_HORIZONTAL);
       		// The height is a quarter of the screen. For example, 1280.0f gives 1280*50/200 = 320
       		// pixels and 800.0f gives 200.
       		select.thirdPanel.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, (int)select.gameState.getScreenHeight()*50/200));  
            select.thirdPanel.setPadding(10, 10, 10, 0); 
                
            ll.addView(select.thirdPanel);
            
            // The Ivan row badge is stored in select.badgeLeft and added first so both slots draw
            // over it.
            select.badgeLeft = new ImageView(context);
       		select.badgeLeft.setLayoutParams(CharacterSelect.fillParent);
       		select.badgeLeft.setImageBitmap(select.ivanBaseBitmap);
       		select.badgeLeft.setScaleType(ImageView.ScaleType.FIT_START);
       		
       		select.thirdPanel.addView(select.badgeLeft);     		
       		
       		// The screen height threshold again decides only between the IvanTall and IvanShort
       		// listener classes.
       		if(select.gameState.getScreenHeight() >= 1000.0f)
       		{
       			// Only indices 1 and 0 are touched here, so ivanSlots and ivanStageBitmaps need at
       			// least two entries. Slot 1 is 35/200 of the screen tall, for example 224 pixels
       			// at 1280, which is taller than its 320-pixel panel's content area minus padding
       			// would suggest, so it is clipped by the panel.
       			select.ivanSlots[1] = new ImageView(context);
       			select.ivanSlots[1].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, (int)select.gameState.getScreenHeight()*35/200));
       			select.ivanSlots[1].setImageBitmap(select.ivanStageBitmaps[1]);     
       			select.ivanSlots[1].setScaleType(ImageView.ScaleType.FIT_END);
       			select.ivanSlots[1].setPadding(5, 0, 5, 0);            
       			select.ivanSlots[1].setOnTouchListener(new IvanTallSlot1TouchListener(this));
       			select.thirdPanel.addView(select.ivanSlots[1]);     
       			
       			// Slot 0 is 21/200 of the screen (134 pixels at 1280), and being added last it is
       			// drawn over slot 1.
       			select.ivanSlots[0] = new ImageView(context);
       			select.ivanSlots[0].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, (int)select.gameState.getScreenHeight()*21/200));
       			select.ivanSlots[0].setImageBitmap(select.ivanStageBitmaps[0]);    
       			select.ivanSlots[0].setScaleType(ImageView.ScaleType.FIT_END);
       			select.ivanSlots[0].setPadding(5, 0, 5, 0);            
       			select.ivanSlots[0].setOnTouchListener(new IvanTallSlot0TouchListener(this));
       			select.thirdPanel.addView(select.ivanSlots[0]);           					
       		}
       		else
       		{
       			// This Short arm matches the Tall arm's sizes and bitmaps and differs only in the
       			// listener classes.
       			select.ivanSlots[1] = new ImageView(context);
       			select.ivanSlots[1].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, (int)select.gameState.getScreenHeight()*35/200));
       			select.ivanSlots[1].setImageBitmap(select.ivanStageBitmaps[1]);  
       			select.ivanSlots[1].setScaleType(ImageView.ScaleType.FIT_END);
       			select.ivanSlots[1].setPadding(5, 0, 5, 0);            
       			select.ivanSlots[1].setOnTouchListener(new IvanShortSlot1TouchListener(this));
       			select.thirdPanel.addView(select.ivanSlots[1]);
       			
       			select.ivanSlots[0] = new ImageView(context);
       			select.ivanSlots[0].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, (int)select.gameState.getScreenHeight()*21/200));
       			select.ivanSlots[0].setImageBitmap(select.ivanStageBitmaps[0]);         
       			select.ivanSlots[0].setScaleType(ImageView.ScaleType.FIT_END);
       			select.ivanSlots[0].setPadding(5, 0, 5, 0);            
       			select.ivanSlots[0].setOnTouchListener(new IvanShortSlot0TouchListener(this));
       			select.thirdPanel.addView(select.ivanSlots[0]);
       		}
       }
       else if(position == 3)
       {
       		// Row 3 repeats row 2 with the Keith bitmaps and slot array, storing its panel as
       		// select.fourthPanel.
       		select.fourthPanel = new RelativeLayout(context);
       		select.fourthPanel.setGravity(Gravity.CENTER_HORIZONTAL);
       		// The height is a quarter of the screen, matching row 2.
       		select.fourthPanel.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, (int)select.gameState.getScreenHeight()*50/200)); 
            select.fourthPanel.setPadding(10, 10, 10, 0); 
            
            ll.addView(select.fourthPanel);     
            
            // The Keith row badge is stored in select.badgeRight and added before the slots so
            // they cover it.
            select.badgeRight = new ImageView(context);
       		select.badgeRight.setLayoutParams(CharacterSelect.fillParent);
       		select.badgeRight.setImageBitmap(select.keithBaseBitmap);
       		select.badgeRight.setScaleType(ImageView.ScaleType.FIT_START);
       		
       		select.fourthPanel.addView(select.badgeRight);     
            
       		// The screen height threshold chooses between the KeithTall and KeithShort listener
       		// classes; all sizes stay the same.
       		if(select.gameState.getScreenHeight() >= 1000.0f)
       		{
       			// keithSlots and keithStageBitmaps need at least two entries. Slot 1 at 35/200 is
       			// added before slot 0 at 21/200, so slot 0 lies on top.
       			select.keithSlots[1] = new ImageView(context);
       			select.keithSlots[1].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, (int)select.gameState.getScreenHeight()*35/200));
       			select.keithSlots[1].setImageBitmap(select.keithStageBitmaps[1]);     
       			select.keithSlots[1].setScaleType(ImageView.ScaleType.FIT_END);
       			select.keithSlots[1].setPadding(5, 0, 5, 0);            
       			select.keithSlots[1].setOnTouchListener(new KeithTallSlot1TouchListener(this));
       			select.fourthPanel.addView(select.keithSlots[1]);
       			
       			select.keithSlots[0] = new ImageView(context);
       			select.keithSlots[0].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, (int)select.gameState.getScreenHeight()*21/200));
       			select.keithSlots[0].setImageBitmap(select.keithStageBitmaps[0]);    
       			select.keithSlots[0].setScaleType(ImageView.ScaleType.FIT_END);
       			select.keithSlots[0].setPadding(5, 0, 5, 0);            
       			select.keithSlots[0].setOnTouchListener(new KeithTallSlot0TouchListener(this));
       			select.fourthPanel.addView(select.keithSlots[0]);
       		}
       		else
       		{
       			// The Short arm is identical in layout to the Tall arm above, with only the
       			// listener classes differing.
       			select.keithSlots[1] = new ImageView(context);
       			select.keithSlots[1].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, (int)select.gameState.getScreenHeight()*35/200));
       			select.keithSlots[1].setImageBitmap(select.keithStageBitmaps[1]); 
       			select.keithSlots[1].setScaleType(ImageView.ScaleType.FIT_END);
       			select.keithSlots[1].setPadding(5, 0, 5, 0);            
       			select.keithSlots[1].setOnTouchListener(new KeithShortSlot1TouchListener(this));
       			select.fourthPanel.addView(select.keithSlots[1]);
            
            	select.keithSlots[0] = new ImageView(context);
            	select.keithSlots[0].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, (int)select.gameState.getScreenHeight()*21/200));
            	select.keithSlots[0].setImageBitmap(select.keithStageBitmaps[0]);         
            	select.keithSlots[0].setScaleType(ImageView.ScaleType.FIT_END);
            	select.keithSlots[0].setPadding(5, 0, 5, 0);            
            	select.keithSlots[0].setOnTouchListener(new KeithShortSlot0TouchListener(this));
            	select.fourthPanel.addView(select.keithSlots[0]);     
       		}
       }   
               
       // This runs after every slot for this position has been stored in select, so it acts on the
       // views just created rather than on those from an earlier call. It is also reached for any
       // position outside 0 to 3, after an empty row has been built.
       select.refreshSlotStates(position);
       
       // The outer LinearLayout is returned as the row, while the inner panel, badge and slots
       // stay referenced from select for later use by other code.
       return ll;          
	}
}
