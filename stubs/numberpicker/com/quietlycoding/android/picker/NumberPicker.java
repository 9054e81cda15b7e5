// Stand-in (stubs/numberpicker): the third-party number-picker widget, not the real library.
package com.quietlycoding.android.picker;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Stand-in for the com.quietlycoding.android.picker.NumberPicker widget, which the font size dialog
 * uses: a number between a "-" and a "+" button that the user can step or type. It has only the
 * members the app calls.
 */
public class NumberPicker extends LinearLayout implements View.OnClickListener {
	private final Button decrement;
	private final Button increment;
	private final EditText text;
	private int start = 0;
	private int end = Integer.MAX_VALUE;
	private int current;

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		decrement = new Button(context);
		decrement.setText("-");
		decrement.setOnClickListener(this);
		addView(decrement);
		text = new EditText(context);
		text.setInputType(InputType.TYPE_CLASS_NUMBER);
		text.setGravity(Gravity.CENTER);
		text.setEms(3);
		addView(text);
		increment = new Button(context);
		increment.setText("+");
		increment.setOnClickListener(this);
		addView(increment);
		setCurrent(current);
	}

	/** Sets the lowest value to 3, the smallest font size. */
	public void setMinimumFontSize() {
		start = 3;
		setCurrent(current);
	}

	/** Sets the highest value to 80, the largest font size. */
	public void setMaximumFontSize() {
		end = 80;
		setCurrent(current);
	}

	/** Shows the value, kept within the range. */
	public void setCurrent(int value) {
		current = Math.max(start, Math.min(end, value));
		text.setText(String.valueOf(current));
	}

	/** Takes the typed number as the value; text that is no number gives the value back. */
	public void validateInput() {
		try {
			setCurrent(Integer.parseInt(text.getText().toString().trim()));
		} catch (NumberFormatException e) {
			setCurrent(current);
		}
	}

	/** The value. */
	public int getCurrent() {
		return current;
	}

	/** Steps the value by one, after taking what was typed. */
	@Override
	public void onClick(View view) {
		validateInput();
		// Stepping past either end stops there, whereas the library's picker wraps to the other
		// end.
		setCurrent(view == increment ? current + 1 : current - 1);
	}
}
