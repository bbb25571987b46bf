/*
 * Password field with a trailing eye icon: a press on the icon switches the input between masked
 * and visible text and swaps the icon, and every other touch goes to the listener the caller set.
 * This works because init registers the view itself as the only real touch listener and callers'
 * listeners are stored instead. The left, top and bottom drawables captured at construction are
 * reused on every switch.
 */
package com.lp.lpsdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class LPPasswordEditText extends AppCompatEditText implements View.OnTouchListener {
	private Drawable showDrawable;
	private Drawable hideDrawable;
	private Context context;
	private Drawable[] compoundDrawables;


	public LPPasswordEditText(Context context) {
		super(context);
		init(context);
	}


	public LPPasswordEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);

	}

	public LPPasswordEditText(Context context, AttributeSet attrs, Drawable drawable) {
		super(context, attrs);
		init(context);
	}

	public LPPasswordEditText(Context context, AttributeSet attrs, int defStyleAttr, Drawable drawable) {
		super(context, attrs, defStyleAttr);
		init(context);
	}


	/**
	 * Stores the listener instead of registering it. That keeps this class's onTouch as the only
	 * registered touch listener, and onTouch hands on each touch that misses the icon.
	 */
	@Override
	public void setOnTouchListener(View.OnTouchListener l) {
		wrappedTouchListener = l;
	}

	private View.OnTouchListener wrappedTouchListener;
	private Boolean passwordVisible = false;

	@SuppressLint("NewApi")
	private void init(Context context) {
    	/**
    	 * 初始化当前context
    	 */
		
		this.context = context;
		// Icons are looked up by resource name in the host app's package; hideDrawable marks the
		// masked state and is shown first.
		showDrawable = ContextCompat.getDrawable(context, context.getResources().getIdentifier("lp_clear_p", "drawable", context.getPackageName()));
		hideDrawable = ContextCompat.getDrawable(context, context.getResources().getIdentifier("lp_clear_n", "drawable", context.getPackageName()));
		// Bounds are set by hand because setCompoundDrawables draws each drawable at its own
		// bounds, which would otherwise be empty.
		hideDrawable.setBounds(0, 0, hideDrawable.getIntrinsicWidth(), hideDrawable.getIntrinsicHeight());
		showDrawable.setBounds(0, 0, showDrawable.getIntrinsicWidth(), showDrawable.getIntrinsicHeight());
		compoundDrawables = getCompoundDrawables();
		setCompoundDrawables(compoundDrawables[0], compoundDrawables[1],
				hideDrawable, compoundDrawables[3]);
		super.setOnTouchListener(this);
	}


	@SuppressLint("NewApi")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int x = (int) event.getX();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The hit area is the icon's width inside the right padding; e.g. width 600, padding
			// 20 and icon 48 give x above 532.
			if (x > getWidth() - getPaddingRight()
					- hideDrawable.getIntrinsicWidth()) {
				// Dropping focusability keeps the icon press from focusing the field; the next
				// press elsewhere restores it.
				setCursorVisible(false);
				setFocusable(false);
				setFocusableInTouchMode(false);
				if (passwordVisible) {

					setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					setCompoundDrawables(compoundDrawables[0], compoundDrawables[1],
							hideDrawable, compoundDrawables[3]);
					Editable text = getText();
					// The caret goes back to the end of the text after each switch.
					Selection.setSelection(text, text.length());
					passwordVisible = false;

				} else {

					System.out.println("TYPE_TEXT_VARIATION_PASSWORD");
					setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					setCompoundDrawables(compoundDrawables[0], compoundDrawables[1],
							showDrawable, compoundDrawables[3]);
					Editable text = getText();
					Selection.setSelection(text, text.length());
					passwordVisible = true;
				}
				System.out.println(passwordVisible);
				// Consuming the press keeps both the caller's listener and the field's own touch
				// handling from seeing it.
				return true;
			} else {
				setFocusable(true);
				setFocusableInTouchMode(true);
			}
		}
		// Moves, ups and presses away from the icon go to the caller's listener; with no listener,
		// false lets the field handle the touch normally.
		return wrappedTouchListener != null && wrappedTouchListener.onTouch(v, event);
	}

}
