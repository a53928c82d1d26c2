/*
 * Stand-in for the SlidingMenu library, which no registry serves. Written from this app's calls:
 * a FrameLayout holding the left menu (page 0), the content (page 1) and the secondary menu
 * (page 2), with only the current page visible. Shadow, offset, fade, touch and mode settings are
 * kept as plain fields; there is no dragging or animation.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT_RIGHT = 2;

	public static final int TOUCHMODE_FULLSCREEN = 1;

	/**
	 * Hears the page index whenever it changes: 0 left menu, 1 content, 2 secondary menu.
	 */
	public interface OnViewPageListener {
		void onViewPage(int index);
	}

	private final FrameLayout[] pages = new FrameLayout[3];
	private int currentPage = 1;
	private OnViewPageListener onViewPageListener;

	private int shadowWidth;
	private int shadowDrawable;
	private int secondaryShadowDrawable;
	private int behindOffset;
	private float fadeDegree;
	private int touchModeAbove;
	private int mode;

	public SlidingMenu(Context context) {
		super(context);
		for (int i = 0; i < pages.length; i++) {
			pages[i] = new FrameLayout(context);
			addView(pages[i], LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		updateVisibility();
	}

	public void setContent(View view) {
		setPageView(1, view);
	}

	public void setMenu(int layoutResId) {
		setPageView(0, LayoutInflater.from(getContext()).inflate(layoutResId, pages[0], false));
	}

	public void setSecondaryMenu(int layoutResId) {
		setPageView(2, LayoutInflater.from(getContext()).inflate(layoutResId, pages[2], false));
	}

	private void setPageView(int index, View view) {
		pages[index].removeAllViews();
		pages[index].addView(view);
	}

	public void setOnViewPageListener(OnViewPageListener listener) {
		onViewPageListener = listener;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		shadowDrawable = resId;
	}

	public void setSecondaryShadowDrawable(int resId) {
		secondaryShadowDrawable = resId;
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	public void setTouchModeAbove(int touchMode) {
		touchModeAbove = touchMode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public boolean isMenuShowing() {
		return currentPage != 1;
	}

	/**
	 * Shows the content when a menu is showing, otherwise the left menu.
	 */
	public void toggle() {
		toggle(true);
	}

	public void toggle(boolean animate) {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showContent() {
		showPage(1);
	}

	public void showMenu() {
		showPage(0);
	}

	public void showSecondaryMenu() {
		showPage(2);
	}

	private void showPage(int index) {
		if (index == currentPage) {
			return;
		}
		currentPage = index;
		updateVisibility();
		if (onViewPageListener != null) {
			onViewPageListener.onViewPage(index);
		}
	}

	private void updateVisibility() {
		for (int i = 0; i < pages.length; i++) {
			pages[i].setVisibility(i == currentPage ? View.VISIBLE : View.GONE);
		}
	}
}
