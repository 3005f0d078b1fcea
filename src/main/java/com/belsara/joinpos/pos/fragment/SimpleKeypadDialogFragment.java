/*
 * Shows a numeric keypad dialog that builds a number through a Keypad and hands the confirmed
 * value to the hosting activity. newInstance stores the title, optionally extended with the
 * minus-unit-price text, and the message; onAttach casts the activity to OnKeypadListener.
 * onCreateDialog wires the keys, creates the Keypad with six digits and shows zero. Each key press
 * goes to the Keypad and the display is redrawn; the confirm key then calls pressFuncKey, which
 * reports the value and clears the Keypad. setNumber, setDigit and setStartWithReset use the
 * Keypad, so they only work after onCreateDialog.
 */
package com.belsara.joinpos.pos.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.bl.KeyType;
import com.belsara.joinpos.pos.bl.Keypad;

import java.math.BigDecimal;

public class SimpleKeypadDialogFragment extends BaseDialogFragment implements
		View.OnClickListener {

	private static final String TAG = SimpleKeypadDialogFragment.class
			.getSimpleName();

	/**
	 * Selects the display format in displayNumber: only "zh" gets decimal-point formatting, any
	 * other value shows the keypad number as is.
	 */
	private String countryCode = "jp";
	private String title = "";
	private String message = "";
	private boolean isMinusButton = false;

	/**
	 * Created in onCreateDialog; null before then.
	 */
	Keypad keypad;

	TextView tvMessage;
	TextView tvDisplay;

	Button btnKey1;
	Button btnKey2;
	Button btnKey3;
	Button btnKey4;
	Button btnKey5;
	Button btnKey6;
	Button btnKey7;
	Button btnKey8;
	Button btnKey9;
	Button btnKey0;

	Button btnKeyBs;
	Button btnKeyClear;
	Button btnKey10K;
	Button btnKeyConfirm;

	OnKeypadListener listener;

	private static final BigDecimal HUNDRED = new BigDecimal(100);

	/**
	 * Callback for confirmed keypad input. The hosting Activity must
	 * implement this interface.
	 */
	public interface OnKeypadListener {
		public void onKeypadKeyPressed(KeyType keyType, long number);
	}

	/**
	 * The flag and texts are stored on the instance; the context is only used to read the
	 * minus_unit_price string appended to the title.
	 */
	public static SimpleKeypadDialogFragment newInstance(String title,
			boolean isMinusButton, String message, Context context) {
		SimpleKeypadDialogFragment f = new SimpleKeypadDialogFragment();

		f.isMinusButton = isMinusButton;
		if (isMinusButton)
			f.setTitle(title
					+ context.getResources().getString(R.string.minus_unit_price));
		else
			f.setTitle(title);
		f.setMessage(message);
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// A host that does not implement OnKeypadListener fails here, before any key can be
			// confirmed.
			listener = (OnKeypadListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnKeypadListener.");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		LayoutInflater inflater = getActivity().getLayoutInflater();

		View view = inflater.inflate(R.layout.fragment_simple_keypad, null,
				false);

		tvMessage = (TextView) view.findViewById(R.id.tv_message);
		tvDisplay = (TextView) view.findViewById(R.id.tv_display);

		btnKey1 = (Button) view.findViewById(R.id.btn_key_1);
		btnKey1.setOnClickListener(this);

		btnKey2 = (Button) view.findViewById(R.id.btn_key_2);
		btnKey2.setOnClickListener(this);

		btnKey3 = (Button) view.findViewById(R.id.btn_key_3);
		btnKey3.setOnClickListener(this);

		btnKey4 = (Button) view.findViewById(R.id.btn_key_4);
		btnKey4.setOnClickListener(this);

		btnKey5 = (Button) view.findViewById(R.id.btn_key_5);
		btnKey5.setOnClickListener(this);

		btnKey6 = (Button) view.findViewById(R.id.btn_key_6);
		btnKey6.setOnClickListener(this);

		btnKey7 = (Button) view.findViewById(R.id.btn_key_7);
		btnKey7.setOnClickListener(this);

		btnKey8 = (Button) view.findViewById(R.id.btn_key_8);
		btnKey8.setOnClickListener(this);

		btnKey9 = (Button) view.findViewById(R.id.btn_key_9);
		btnKey9.setOnClickListener(this);

		btnKey0 = (Button) view.findViewById(R.id.btn_key_0);
		btnKey0.setOnClickListener(this);

		btnKeyBs = (Button) view.findViewById(R.id.btn_key_bs);
		btnKeyBs.setOnClickListener(this);

		btnKeyClear = (Button) view.findViewById(R.id.btn_key_c);
		btnKeyClear.setOnClickListener(this);

		btnKey10K = (Button) view.findViewById(R.id.btn_key_10k);
		btnKey10K.setOnClickListener(this);

		btnKeyConfirm = (Button) view.findViewById(R.id.btn_key_confirm);
		btnKeyConfirm.setOnClickListener(this);

		keypad = new Keypad();
		// Six digits by default; a later setDigit call replaces this.
		keypad.setDigit(6);

		// init shows zero, so the display starts at 0 rather than empty.
		init();

		// A null or empty message hides the message view instead of leaving a blank line.
		if (message == null || message.isEmpty()) {
			tvMessage.setVisibility(View.GONE);
		} else {
			tvMessage.setText(message);
			tvMessage.setVisibility(View.VISIBLE);
		}

		return new AlertDialog.Builder(getActivity())
				.setTitle(title)
				.setView(view)
				.setNegativeButton(R.string.btn_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Log.d(TAG, "cancel clicked");
							}
						}).create();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_key_1) {
			keypad.pressKey(KeyType.KEY_1);
		} else if (id == R.id.btn_key_2) {
			keypad.pressKey(KeyType.KEY_2);
		} else if (id == R.id.btn_key_3) {
			keypad.pressKey(KeyType.KEY_3);
		} else if (id == R.id.btn_key_4) {
			keypad.pressKey(KeyType.KEY_4);
		} else if (id == R.id.btn_key_5) {
			keypad.pressKey(KeyType.KEY_5);
		} else if (id == R.id.btn_key_6) {
			keypad.pressKey(KeyType.KEY_6);
		} else if (id == R.id.btn_key_7) {
			keypad.pressKey(KeyType.KEY_7);
		} else if (id == R.id.btn_key_8) {
			keypad.pressKey(KeyType.KEY_8);
		} else if (id == R.id.btn_key_9) {
			keypad.pressKey(KeyType.KEY_9);
		} else if (id == R.id.btn_key_0) {
			keypad.pressKey(KeyType.KEY_0);
		} else if (id == R.id.btn_key_bs) {
			keypad.pressKey(KeyType.KEY_BS);
		} else if (id == R.id.btn_key_c) {
			keypad.pressKey(KeyType.KEY_CLEAR);
		} else if (id == R.id.btn_key_10k) {
			keypad.pressKey(KeyType.KEY_10K);
		} else if (id == R.id.btn_key_confirm) {
			// The confirm key is passed to the keypad first and then reported, so pressFuncKey
			// reads the value after the keypad has handled confirm.
			keypad.pressKey(KeyType.KEY_CONFIRM);
			pressFuncKey(KeyType.KEY_CONFIRM);
		}
		// Runs after every key, including confirm, where it shows the value left after
		// pressFuncKey cleared the keypad.
		displayNumber();
	}

	private void displayNumber() {
		String display = "";

		if (countryCode.equals("zh")) {
			int decimal = keypad.getDecimalPoint();
			long num = keypad.getNumber().longValue();
			int numDigit = String.valueOf(num).length();

			if (decimal == 0) {
				display = keypad.getNumber().toString();
			} else {
				// When the entry started with zero the digits are shown after "0.": num 5 gives
				// 0.5.
				if (keypad.isZeroStart()) {
					display = String.format("0.%d", num);
				} else {
					// floatDigit is the digit count minus the keypad's decimal value: num 1234
					// with decimal 2 gives 2, so base is 100 and the display reads 12.34; decimal
					// 3 gives 1 and 123.4.
					int floatDigit = numDigit - decimal;

					// A decimal value larger than the digit count drops the decimal point and
					// shows the plain number.
					if (floatDigit < 0) {
						keypad.clearDecimalPoint();
						display = keypad.getNumber().toString();
					} else {
						int base = 1;
						for (int i = 0; i < floatDigit; i++) {
							base *= 10;
						}
						long integer = num / base;
						long fraction = num % base;
						switch (floatDigit) {
						// Zero digits after the point: num 12 with decimal 2 shows 12 followed by
						// a trailing point.
						case 0:
							display = String.format("%d.", integer);
							break;
						case 1:
							display = String.format("%d.%d", integer, fraction);
							break;
						// The fraction is zero-padded: num 1205 with decimal 2 gives integer 12
						// and fraction 5, shown as 12.05.
						case 2:
							display = String.format("%d.%02d", integer,
									fraction);
							break;
						// Three or more digits after the point clear the keypad, e.g. num 12345
						// with decimal 2 gives floatDigit 3.
						default:
							keypad.clear();
							display = keypad.getNumber().toString();
						}
					}
				}
			}
		} else {
			display = keypad.getNumber().toString();
		}
		tvDisplay.setText(display);
	}

	public void init() {
		setNumber(0);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Needs the keypad from onCreateDialog; the new value is redrawn at once.
	 */
	public void setNumber(long number) {
		keypad.setNumber(new BigDecimal(number));
		displayNumber();
	}

	public void setStartWithReset() {
		keypad.setStartWithReset(true);
	}

	public void setDigit(int digit) {
		keypad.setDigit(digit);
	}

	/**
	 * Reports the keypad's getNumberLast value, with any fraction dropped by longValue, then
	 * clears the keypad for the next entry.
	 */
	public void pressFuncKey(KeyType keyType) {
		listener.onKeypadKeyPressed(keyType, keypad.getNumberLast().longValue());
		keypad.clear();
	}

}
