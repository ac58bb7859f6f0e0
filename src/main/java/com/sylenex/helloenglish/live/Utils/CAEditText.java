/*
 * Custom EditText that reports back-key presses to an optional listener, before the input method
 * closes the soft keyboard.
 */
package com.sylenex.helloenglish.live.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class CAEditText extends EditText
{
	public CAEditText(Context context)
	{
		super(context); 
	}
	public CAEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public CAEditText(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public CAEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * May be null; onKeyPreIme checks for null before calling it.
	 */
	public OnKeyboardHiddenListener keyboardHiddenListener;
	
	
	public interface OnKeyboardHiddenListener
	{
		void onKeyboardHidden();
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event)
	{
		// Only the key code is checked, so the listener fires for both the key-down and the key-up
		// event of one press.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(keyboardHiddenListener!=null)
			keyboardHiddenListener.onKeyboardHidden();
		}
		// The event is still passed to super, so the normal keyboard dismissal goes ahead.
		return super.onKeyPreIme(keyCode, event);
	}

	public OnKeyboardHiddenListener getOnKeyboardHiddenListener()
	{
		return keyboardHiddenListener;
	}

	public void setOnKeyboardHiddenListener(OnKeyboardHiddenListener listener)
	{
		keyboardHiddenListener = listener;
	}
}
