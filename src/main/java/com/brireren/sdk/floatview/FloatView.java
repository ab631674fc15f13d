/*
 * Shows a draggable floating logo in a window, snaps it to the nearest side when released, and
 * after three idle seconds swaps in the edge-tucked logo. A single-thread timer posts a message to
 * FloatHandler, which runs changeLogo on the handler's thread. A tap with no drag opens or closes
 * a FloatMenuView beside the logo, and isMenuAdd tracks whether that menu is currently in the
 * window.
 */
package com.brireren.sdk.floatview;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FloatView extends FloatBaseView {
	/**
	 * The base class's layout params, changed in place; x == 0 marks the left edge for changeLogo
	 * and showMenu.
	 */
	private WindowManager.LayoutParams paramsFloat;

	private ImageView imgLogoBgLeft, imgLogoBgRight;
	public FloatHandler floatHandler;
	/**
	 * Set by changeLogo and cleared by showLogo; a touch-down restores the full logo only when
	 * this is true.
	 */
	public boolean isLogoHide = false;
	private static final String ID_LOGO_LEFT = "xm_img_float_logo_bg_left";
	private static final String ID_LOGO_RIGHT = "xm_img_float_logo_bg_right";
	private static final String LAYOUT_ID = "xm_view_float";

	private FloatInfo floatInfo;
	private static final int COLOR_TRANSLUCENT_BLACK = Color.parseColor("#90000000");
	private static final int COLOR_TRANSPARENT = Color.parseColor("#00000000");
	private static final int MSG_HIDE_FLOAT_VIEW = 1;
	/**
	 * Created lazily by startTimerTask; remove shuts it down and sets it to null so a later start
	 * builds a new one.
	 */
	private ScheduledExecutorService fqTimer;

	/**
	 * Touch-down point inside the view, subtracted on move so the finger keeps its spot on the
	 * logo.
	 */
	private float xDownInView = 0, yDownInView = 0;

	public FloatView(Activity activity, FloatInfo floatInfo) {
		super(activity);
		this.floatInfo = floatInfo;
		paramsFloat = baseLayoutParams;
		floatHandler = new FloatHandler();
		initView();
		showLogo();
		// add starts the first three-second hide countdown, so the views must be inflated and
		// showLogo run before this call.
		add();
	}

	ScheduledFuture future;

	public void cancelTimerTask() {
		if (this.future != null)
			this.future.cancel(true);
	}

	public void startTimerTask() {
		if (this.fqTimer == null)
			this.fqTimer = new ScheduledThreadPoolExecutor(1);
		this.future = this.fqTimer.schedule(new Runnable() {
			@Override
			public void run() {
				if (floatHandler != null) {
					floatHandler.sendEmptyMessage(MSG_HIDE_FLOAT_VIEW);
				}
			}
		}, 3L, TimeUnit.SECONDS);
	}

	/**
	 * A no-argument Handler binds to the creating thread's Looper, so changeLogo runs there and
	 * not on the timer thread.
	 */
	public class FloatHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == FloatView.MSG_HIDE_FLOAT_VIEW) {
				changeLogo();
			}
		}
	}

	private void initView() {
		final LayoutInflater inflater = LayoutInflater.from(context);
		final View floatView = inflater.inflate(getLayoutId(LAYOUT_ID), this);
		imgLogoBgLeft = floatView.findViewById(getResId(ID_LOGO_LEFT));
		imgLogoBgRight = floatView.findViewById(getResId(ID_LOGO_RIGHT));
	}

	private boolean hasMove = false;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final float xInScreen = event.getRawX();
		// Raw Y minus the status bar gives a position in window coordinates.
		final float yInScreen = event.getRawY() - getStatusBarHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stops a pending hide so the logo isn't tucked away mid-touch.
			cancelTimerTask();
			hasMove = false;
			if (isLogoHide) {
				showLogo();
			}
			xDownInView = event.getX();
			yDownInView = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves of 5 pixels or less count as a tap, so a small jitter still toggles the menu
			// on release.
			boolean xMove = Math.abs(event.getX() - xDownInView) > 5;
			boolean yMove = Math.abs(event.getY() - yDownInView) > 5;
			if (xMove || yMove) {
				hasMove = true;
				// Example: raw x 300 with down x 20 puts the view's left edge at 280.
				paramsFloat.x = (int) (xInScreen - xDownInView);
				paramsFloat.y = (int) (yInScreen - yDownInView);
				updateFloatView();
				removeMenu();
			}
			break;
		case MotionEvent.ACTION_UP:
			setViewStopPosition();
			if (!hasMove) {
				if (this.isMenuAdd) {
					removeMenu();
				} else {
					showMenu();
				}
			}
			// Every release restarts the idle countdown.
			startTimerTask();
			break;
		case MotionEvent.ACTION_OUTSIDE:// 点击外部区域时关闭菜单
			removeMenu();
			break;
		}
		return true;
	}

	public void showLogo() {
		this.imgLogoBgRight.setVisibility(View.VISIBLE);
		this.imgLogoBgRight.setBackgroundColor(COLOR_TRANSPARENT);
		this.imgLogoBgRight.setImageResource(floatInfo.getLogoRight());

		this.imgLogoBgLeft.setVisibility(View.VISIBLE);
		this.imgLogoBgLeft.setBackgroundColor(COLOR_TRANSPARENT);
		this.imgLogoBgLeft.setImageResource(floatInfo.getLogoLeft());
		this.isLogoHide = false;
	}

	public void changeLogo() {
		// Only an exact 0 counts as the left edge; setViewStopPosition always snaps x to 0 or the
		// screen width.
		boolean isLeftEdge = this.paramsFloat.x == 0;
		removeMenu();
		if (isLeftEdge) {
			this.imgLogoBgRight.setVisibility(View.INVISIBLE);
			this.imgLogoBgLeft.setImageResource(floatInfo.getLogoRightIn());
		} else {
			this.imgLogoBgLeft.setVisibility(View.INVISIBLE);
			this.imgLogoBgRight.setImageResource(floatInfo.getLogoLeftIn());
		}
		isLogoHide = true;
	}

	private void setViewStopPosition() {
		int halfScreenWidth = getScreenWidth() / 2;
		// Example: width 1080 gives half 540; x 600 snaps to 1080, while x 540 snaps to 0 because
		// the test is strictly greater.
		if (paramsFloat.x > halfScreenWidth)
			paramsFloat.x = getScreenWidth();
		else {
			paramsFloat.x = 0;
		}
		updateFloatView();
	}

	public void updateFloatView() {
		windowManager.updateViewLayout(this, paramsFloat);
	}

	private boolean isMenuAdd = false;
	private FloatMenuView floatMenuView;

	private void showMenu() {
		showLogo();
		if (this.isMenuAdd) {
			return;
		}
		boolean isLeft = paramsFloat.x == 0;// true 为左，false 为右
		if (this.floatMenuView != null)
			this.floatMenuView = null;
		// Set before the menu is added; removeMenu returns early unless both this flag and
		// floatMenuView are set.
		this.isMenuAdd = true;
		if (isLeft)
			this.imgLogoBgRight.setBackgroundColor(getBgColor());
		else
			this.imgLogoBgLeft.setBackgroundColor(getBgColor());
		this.floatMenuView = new FloatMenuView(context, floatInfo);
		// The menu is placed from this view's width and current y, on the side given by isLeft.
		this.floatMenuView.add(getWidth(), paramsFloat.y, isLeft);
		windowManager.addView(this.floatMenuView,this.floatMenuView.layoutParams);
	}

	private int getBgColor() {
		return COLOR_TRANSLUCENT_BLACK;
	}

	protected void removeMenu() {
		// Makes repeated calls harmless, as happens on every drag move and on every outside touch.
		if ((this.floatMenuView == null) || (!this.isMenuAdd))
			return;
		this.isMenuAdd = false;
		if (this.imgLogoBgRight != null)
			this.imgLogoBgRight.setBackgroundColor(COLOR_TRANSPARENT);
		if (this.imgLogoBgLeft != null)
			this.imgLogoBgLeft.setBackgroundColor(COLOR_TRANSPARENT);
		windowManager.removeView(this.floatMenuView);
	}

	public void add() {
		paramsFloat.x = 0;
		// Example: height 1920 and status bar 60 give y = 480 - 60 = 420.
		paramsFloat.y = getScreenHeight() / 4 - getStatusBarHeight();
		paramsFloat.width = WindowManager.LayoutParams.WRAP_CONTENT;
		paramsFloat.height = WindowManager.LayoutParams.WRAP_CONTENT;
		windowManager.addView(this, paramsFloat);
		startTimerTask();
	}

	public void remove() {
		if (this.fqTimer != null) {
			// shutdownNow also cancels any pending hide, so changeLogo won't fire after the view
			// is gone.
			this.fqTimer.shutdownNow();
			this.fqTimer = null;
		}
		// The menu is a separate window view, so it is removed before this view.
		removeMenu();
		windowManager.removeView(this);
	}
}
