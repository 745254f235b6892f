/*
 * Closes the menu if it is open, then reposts itself on refreshView so it runs again 30 seconds
 * (30000 ms) later.
 */
package com.vellafen.tbl2d_g.main;

class ActivityRefreshTask implements Runnable {
	 final Main_Activity activity;

	ActivityRefreshTask(Main_Activity mainActivity) {
		this.activity = mainActivity;
	}

	public void run() {
		
		if(activity.menuView.menuOpen){
			activity.menuView.toggleMenu();
		}
		activity.refreshView.postDelayed(this, 30000);
    }
}
