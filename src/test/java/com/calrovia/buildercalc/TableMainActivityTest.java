/*
 * Drives the main activity and the four calculator screens through Robolectric. Before each test,
 * start builds a fresh main activity and keeps its controller. addRow picks a calculator in the
 * chooser, presses add, fills the calculator it started, presses its button and passes the result
 * back to the main activity. The tests then read the list rows and the total text. The fill and
 * click helpers are shared by every screen: fill sets edit texts from id and text pairs, and click
 * presses the first Button found in a depth-first walk.
 */
package com.calrovia.buildercalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TableMainActivityTest {

	/**
	 * Kept so a test can recreate the activity and take the new instance from it.
	 */
	private ActivityController<TableMainActivity> controller;
	private TableMainActivity main;

	@Before
	public void start() {
		// setup takes the activity through creation to the resumed state, so its views and list
		// adapter exist before any test reads them.
		controller = Robolectric.buildActivity(TableMainActivity.class).setup();
		main = controller.get();
	}

	@Test
	public void mainScreenOpensEmptyWithTheFourCalculators() {
		assertEquals(0, main.getListAdapter().getCount());
		assertEquals("Итого: 0.0 р.", text(main, R.id.itog));
		assertTrue(main.findViewById(R.id.adView) instanceof AdView);
		Spinner chooser = main.findViewById(R.id.spAddSmeta);
		String[] names = {"Кирпичная стена", "Блочная стена", "Обшивка деревянного каркаса", "Ленточный фундамент"};
		// The chooser order fixes the positions addRow uses: 0 brick, 1 block, 2 wood frame, 3
		// basement.
		assertEquals(names.length, chooser.getCount());
		for (int i = 0; i < names.length; i++) assertEquals(names[i], chooser.getItemAtPosition(i));
	}

	@Test
	public void brickWallRow() {
		// 8 * 7 rows (0.455 is 7 * 0.065) across 2 bricks = 112; cement 2*0.455*0.25*0.2364 = 0.0538;
		// 1120 + 54 + 560
		addRow(0, BrickWallActivity.class, 1, R.id.title, "Стена", R.id.width, "2", R.id.height, "0.455",
				R.id.price_brick, "10", R.id.price_cement, "1000", R.id.price_job, "5");
		// The row price is 1120 + 54 + 560 = 1734.
		assertRow(0, "Стена", "1734.0 р.", "Ширина 2 м, высота 0.455 м, толщина 0.250 м\nКирпич: 112 шт., "
				+ "цемент: 0.0538 м³\nКирпич 1120.00 р., цемент 54.00 р., работа 560.00 р.");
		assertEquals("Итого: 1734.0 р.", text(main, R.id.itog));
	}

	@Test
	public void blockWallRow() {
		// 2 * 2 * 0.3 = 1.2 m³: blocks 3600, cement 2 * 500, labour 10 * ceil(1.2 / 0.036) = 340
		addRow(1, BlockWallActivity.class, 1, R.id.title, "Блоки", R.id.width, "2", R.id.height, "2",
				R.id.price_block_cube, "3000", R.id.price_cement, "500", R.id.price_job, "10");
		// The row price is 3600 + 1000 + 340 = 4940.
		assertRow(0, "Блоки", "4940.0 р.", "Ширина 2 м, высота 2 м, толщина 0.30 м\nОбъём: 1.2000 м³, "
				+ "цемент: 2 ед.\nБлоки 3600.00 р., цемент 1000.00 р., работа 340.00 р.");
		assertEquals("Итого: 4940.0 р.", text(main, R.id.itog));
	}

	@Test
	public void woodFrameRow() {
		// 18 + 4 pieces (7.2 is 18 full 0.4 steps); (22 * 2.5 + 4 * 6) * 0.05 * 0.1 = 0.395 m³ at 1000
		addRow(2, WoodFrameActivity.class, 1, R.id.title, "Каркас", R.id.length, "7.2", R.id.height, "2.5",
				R.id.price_log, "1000");
		// The price is the volume times the log price: 0.395 × 1000 = 395.
		assertRow(0, "Каркас", "395.0 р.", "Длина 7.2 м, высота 2.5 м, брус 0.05 × 0.10 м\nСтойки: 22 шт. "
				+ "по 2.50 м, обвязка: 4 шт. по 6.00 м\nОбъём: 0.3950 м³, стоимость 395.00 р.\nОбщая длина бруса: 132 м");
		assertEquals("Итого: 395.0 р.", text(main, R.id.itog));
	}

	@Test
	public void lineBasementRowsAddUpAndDeleteTakesOneOff() {
		// 10 * 0.5 * 0.5 = 2.5 m³ and 4 * 0.5 * 0.5 = 1 m³, at 2000 each
		for (String[] row : new String[][] {{"Фундамент", "10"}, {"Отмостка", "4"}}) {
			// -1 is passed because this calculator screen gets no thickness selection.
			addRow(3, LineBasement.class, -1, R.id.title, row[0], R.id.length, row[1], R.id.width, "0.5",
					R.id.deep, "0.5", R.id.price_block_cube, "2000");
		}
		assertRow(0, "Фундамент", "5000.0 р.", "Длина 10 м, глубина 0.5 м, ширина 0.5 м\nОбъём: 2.5000 м³, "
				+ "стоимость 5000.00 р.");
		// The total sums both rows: 5000 + 2000 = 7000.
		assertEquals("Итого: 7000.0 р.", text(main, R.id.itog));

		// Deleting the first row shifts the second row to position 0, and the total drops to that
		// row's price.
		row(0).findViewById(R.id.imgBtn).performClick();
		assertEquals(1, main.getListAdapter().getCount());
		assertRow(0, "Отмостка", "2000.0 р.", "Длина 4 м, глубина 0.5 м, ширина 0.5 м\nОбъём: 1.0000 м³, "
				+ "стоимость 2000.00 р.");
		assertEquals("Итого: 2000.0 р.", text(main, R.id.itog));

		// a rotation keeps the rows and the total
		main = controller.recreate().get();
		// After recreate the old instance is gone, so the checks read from the new activity taken
		// from the controller.
		assertEquals(1, main.getListAdapter().getCount());
		assertRow(0, "Отмостка", "2000.0 р.", "Длина 4 м, глубина 0.5 м, ширина 0.5 м\nОбъём: 1.0000 м³, "
				+ "стоимость 2000.00 р.");
		assertEquals("Итого: 2000.0 р.", text(main, R.id.itog));
	}

	@Test
	public void wrongSizesShowTheToastAndKeepTheScreen() {
		// Each case pairs a calculator with the field set to "3". Every case must be rejected with
		// a toast and must leave the screen open with no result.
		Object[][] cases = {
				{BrickWallActivity.class, R.id.height}, {BlockWallActivity.class, R.id.height},
				{WoodFrameActivity.class, R.id.height}, {LineBasement.class, R.id.length}};
		for (int i = 0; i < cases.length; i++) {
			@SuppressWarnings("unchecked")
			Activity calc = Robolectric.buildActivity((Class<Activity>) cases[i][0]).setup().get();
			fill(calc, (Integer) cases[i][1], "3");
			click(calc);
			// The toast count builds up across the loop, so i + 1 shows that each press added
			// exactly one toast.
			assertEquals(i + 1, ShadowToast.shownToastCount());
			assertEquals(main.getString(R.string.wrong_params), ShadowToast.getTextOfLatestToast());
			assertFalse(calc.isFinishing());
			assertNull(shadowOf(calc).getResultIntent());
		}
		Activity calc = Robolectric.buildActivity(BrickWallActivity.class).setup().get();
		// A zero width is rejected too, which makes five toasts over the whole test.
		fill(calc, R.id.width, "0", R.id.height, "3");
		click(calc);
		assertEquals(5, ShadowToast.shownToastCount());
		assertFalse(calc.isFinishing());
	}

	@Test
	public void backCountsRunsAndTheTenthAsksForARating() {
		main.onBackPressed();
		assertTrue(main.isFinishing());
		// After one launch and one back press the stored run count is 2.
		assertEquals(2, main.getPreferences(Activity.MODE_PRIVATE).getInt("runs", 0));

		// The new activity is of the same class, so getPreferences reads the same file, where runs
		// is then set to 10.
		start();
		main.getPreferences(Activity.MODE_PRIVATE).edit().putInt("runs", 10).commit();
		main.onBackPressed();
		// With runs at 10, back shows the rating dialog instead of finishing.
		assertFalse(main.isFinishing());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(main.getString(R.string.vote_title), shadowOf(dialog).getTitle().toString());
		assertEquals(main.getString(R.string.vote_message), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs work queued by the button click before the started intent is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store link names the app by its package name in the id query parameter.
		assertEquals("com.calrovia.buildercalc", store.getData().getQueryParameter("id"));
		assertTrue(main.isFinishing());
	}

	/**
	 * Picks the calculator in the chooser and presses add, fills the screen it starts, picks the
	 * thickness row (-1: none), presses calc and hands the result back as the system would.
	 */
	private void addRow(int position, Class<? extends Activity> expected, int thickness, Object... fields) {
		((Spinner) main.findViewById(R.id.spAddSmeta)).setSelection(position);
		click(main);
		// peek leaves the intent queued, so getNextStartedActivityForResult can still take it when
		// the result is handed back.
		Intent started = shadowOf(main).peekNextStartedActivityForResult().intent;
		assertEquals(expected.getName(), started.getComponent().getClassName());
		// The calculator is built with the started intent, so it sees the same intent the main
		// activity sent.
		Activity calc = Robolectric.buildActivity(expected, started).setup().get();
		fill(calc, fields);
		if (thickness >= 0) ((Spinner) calc.findViewById(R.id.thickness)).setSelection(thickness);
		click(calc);
		// Finishing shows the calculator accepted the inputs; rejected input keeps it open, as the
		// toast test checks.
		assertTrue(calc.isFinishing());
		// receiveResult sends the calculator's code and intent to the main activity's result
		// handling, matched to the request that started it.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
				shadowOf(calc).getResultCode(), shadowOf(calc).getResultIntent());
	}

	private void assertRow(int position, String title, String price, String detail) {
		View row = row(position);
		assertEquals(title, text(row, R.id.smTitle));
		assertEquals(price, text(row, R.id.smPrice));
		assertEquals(detail, text(row, R.id.smDetail));
	}

	private View row(int position) {
		// A null convertView makes the adapter build a new row each time, so the row reflects the
		// current data.
		return main.getListAdapter().getView(position, null, main.getListView());
	}

	private static void fill(Activity activity, Object... idsAndTexts) {
		// The arguments come as id and text pairs, so an odd count runs past the end of the array.
		for (int i = 0; i < idsAndTexts.length; i += 2) {
			((EditText) activity.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
		}
	}

	private static void click(Activity activity) {
		// On each screen the press lands on the first Button in layout order, found by a
		// depth-first walk of the content view.
		button(activity.findViewById(android.R.id.content)).performClick();
	}

	private static View button(View view) {
		if (view instanceof Button) return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = button(((ViewGroup) view).getChildAt(i));
				if (found != null) return found;
			}
		}
		// Null means this subtree has no Button; if no Button is found anywhere, click fails on
		// the null.
		return null;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
