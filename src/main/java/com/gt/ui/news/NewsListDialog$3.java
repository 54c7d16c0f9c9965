package com.gt.ui.news;

class NewsListDialog$3 implements Runnable {

	@Override
	public void run() {
	    	// Reload before refresh so the list redraws from the new array.
	    	dialog.reload();
	    	dialog.refresh();
		}
	
	NewsListDialog$3( NewsListDialog dialog) {
		this.dialog = dialog;
		}

	final NewsListDialog dialog;
}
