package com.lp.lpsdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;

public class LPHintSizeEditText extends AppCompatEditText {


	public LPHintSizeEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		applyHintSize(context,attrs);
	}

	public LPHintSizeEditText(Context context) {
		super(context);

		applyHintSize(context,null);
	}

	/**
	 * Replaces the hint with a copy sized by a span, so hint size stays independent of the text
	 * size. Without a hint there is nothing to size.
	 */
	@SuppressLint("NewApi")
	private void applyHintSize(Context context , AttributeSet attrs){
		CharSequence hint = this.getHint();
		if (hint == null) {
			return;
		}
		SpannableString sizedHint = new SpannableString(hint.toString());
		// The true flag makes 16 a dip value, so it scales with screen density.
		sizedHint.setSpan(new AbsoluteSizeSpan(16, true), 0, sizedHint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		this.setHint(new SpannedString(sizedHint));
	}
}
