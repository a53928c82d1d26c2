/*
 * Stand-in for the SlidingMenu library's SlidingFragmentActivity, which no registry serves.
 * Written from this app's calls: an AppCompatActivity (so getSupportActionBar works) whose window
 * holds one SlidingMenu; setContentView fills its content page and setBehindContentView its left
 * menu, so fragment containers in all pages are found in the window's view tree. On back, the
 * back-key hook is asked first, then a showing menu is closed.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends AppCompatActivity {

	/**
	 * Asked first when back is pressed; true means the back key was handled.
	 */
	public interface backKeyhandle {
		boolean handleBackKey();
	}

	private SlidingMenu slidingMenu;
	private backKeyhandle backKeyHandle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
		super.setContentView(slidingMenu);
	}

	@Override
	public void setContentView(int layoutResID) {
		slidingMenu.setContent(LayoutInflater.from(this).inflate(layoutResID, slidingMenu, false));
	}

	public void setBehindContentView(int layoutResID) {
		slidingMenu.setMenu(layoutResID);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void setBackKeyHandle(backKeyhandle handle) {
		backKeyHandle = handle;
	}

	public void toggle() {
		slidingMenu.toggle();
	}

	public void showSecondaryMenu() {
		slidingMenu.showSecondaryMenu();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (backKeyHandle != null && backKeyHandle.handleBackKey()) {
				return true;
			}
			if (slidingMenu.isMenuShowing()) {
				slidingMenu.showContent();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
