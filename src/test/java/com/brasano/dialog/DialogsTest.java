/*
 * Robolectric tests that drive the dialog classes against a running AlarmUnityWrapper activity and
 * record every callback as a string in one list, so each test checks both the order and the
 * content of the answers. CustomDialog reports through a DialogListener, while Picker and
 * QuestionDialog take plain DialogInterface listeners. JUnit makes a new instance for each test,
 * so every test gets a fresh activity and an empty list.
 */
package com.brasano.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.DatePicker;

import com.brasano.sound.R;
import com.brasano.vunglealarm.AlarmUnityWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
	/**
	 * Built and set up once per test instance, so the dialogs have a live activity as their
	 * context.
	 */
	private final AlarmUnityWrapper game = Robolectric.buildActivity(AlarmUnityWrapper.class).setup().get();
	private final List<String> answers = new ArrayList<String>();

	private final DialogListener listener = new DialogListener() {
		@Override
		public void ready(String spinnerVal1, String spinnerVal2, int pickerVal1, int pickerVal2) {
			// Joining the four values with commas makes the whole list print as one string, such
			// as [Epic,Weekly,4,30].
			answers.add(spinnerVal1 + "," + spinnerVal2 + "," + pickerVal1 + "," + pickerVal2);
		}

		@Override
		public void cancelled() {
			answers.add("cancelled");
		}
	};

	/**
	 * Spinner values are indices into the arrays, so 2 selects "Epic" and 1 selects "Weekly". The
	 * picker defaults 4 and 30 are what an untouched OK reports.
	 */
	private CustomDialog showCustomDialog() {
		CustomDialog dialog = new CustomDialog(game, "custom_dialog", listener,
				new String[] {"Easy", "Hard", "Epic"}, new String[] {"Daily", "Weekly"});
		dialog.setSpinner1Value(2);
		dialog.setSpinner2Value(1);
		dialog.setPicker1Min(1);
		dialog.setPicker1Max(10);
		dialog.setPicker1Default(4);
		dialog.setPicker2Max(59);
		dialog.setPicker2Default(30);
		dialog.show();
		return dialog;
	}

	/**
	 * Clicks a button on the newest AlertDialog, then idles the main looper so that callbacks
	 * posted there run before the test asserts.
	 */
	private void clickButton(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void customDialogOkAnswersSelectedValues() {
		CustomDialog dialog = showCustomDialog();
		// Pressing R.id.button must report the chosen values and also dismiss the dialog.
		dialog.findViewById(R.id.button).performClick();

		assertEquals("[Epic,Weekly,4,30]", answers.toString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void customDialogCancelAnswersCancelled() {
		CustomDialog dialog = showCustomDialog();
		// Back cancels the dialog, and idling lets the posted cancel callback reach the listener.
		dialog.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("[cancelled]", answers.toString());
	}

	@Test
	public void pickerHandsOnTappedIndex() {
		new Picker(game, "Repeat", new String[] {"Never", "Daily", "Weekly"}, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				answers.add("picked " + which);
			}
		}).show();
		// The listener receives the tapped position, 2 here, whatever item was checked at the
		// start.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);

		assertEquals("[picked 2]", answers.toString());
	}

	@Test
	public void questionDialogRunsEachButtonsListener() {
		// One recorder serves both buttons and tells them apart by which.
		DialogInterface.OnClickListener recorder = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				answers.add(which == DialogInterface.BUTTON_POSITIVE ? "yes" : "no");
			}
		};
		new QuestionDialog(game, "Delete", "Delete this quest?", recorder, "Yes", recorder, "No").show();
		clickButton(AlertDialog.BUTTON_NEGATIVE);
		// A new dialog is shown before each click, and getLatestAlertDialog finds the one just
		// shown.
		new QuestionDialog(game, "Delete", "Delete this quest?", recorder, "Yes", recorder, "No").show();
		clickButton(AlertDialog.BUTTON_POSITIVE);

		assertEquals("[no, yes]", answers.toString());
	}

	@Test
	public void calendarDatePickerShowsCalendarAndTheDateShown() {
		CalendarDatePicker picker = new CalendarDatePicker(game, null, 2031, 2, 4);
		picker.show();
		DatePicker datePicker = picker.getDatePicker();

		// On this SDK the dialog takes the Material calendar, which has no spinners
		assertEquals(DatePicker.MODE_CALENDAR, datePicker.getMode());
		// updateDate changes the DatePicker, and the picker's getters read those values back, so
		// month 11 comes back unchanged and is not shifted by one.
		datePicker.updateDate(2032, 11, 25);
		assertEquals(2032, picker.getYear());
		assertEquals(11, picker.getMonthOfYear());
		assertEquals(25, picker.getDayOfMonth());
	}
}
