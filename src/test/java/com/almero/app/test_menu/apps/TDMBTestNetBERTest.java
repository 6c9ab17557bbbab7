/*
 * Tests the NetBER activity under Robolectric by checking its widgets, toasts and the tuner calls
 * logged under tag TdmbPlayer. Each test starts from a freshly set-up activity. Clicks and text
 * entry go through click and startAt, and idle advances simulated time so once-a-second reports
 * can reach the text view. Tuner checks read the last entries of the log, so they depend on the
 * order of the calls.
 */
package com.almero.app.test_menu.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TDMBTestNetBERTest {

	private ActivityController<TDMBTestNetBER> controller;
	private TDMBTestNetBER activity;

	@Before
	public void open() {
		controller = Robolectric.buildActivity(TDMBTestNetBER.class).setup();
		activity = controller.get();
		// Runs the posted init-done callback now; the init toast checked in
		// openShowsScreenAndInitToast comes from it.
		idle(0);
	}

	private void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	private String text() {
		return ((TextView) activity.findViewById(R.id.FreqTextView)).getText().toString();
	}

	private List<String> tuner() {
		List<String> calls = new ArrayList<>();
		// Rebuilds the list from the whole log on every call, so repeated calls see later entries
		// too.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TdmbPlayer")) calls.add(item.msg);
		return calls;
	}

	private void startAt(String freq) {
		((EditText) activity.findViewById(R.id.FreqEditText)).setText(freq);
		click(R.id.BtnStart);
	}

	@Test
	public void openShowsScreenAndInitToast() {
		Spinner ant = activity.findViewById(R.id.SpnAnt);
		assertEquals(2, ant.getCount());
		assertEquals("EARJACK", ant.getItemAtPosition(0));
		assertEquals("INTERNAL", ant.getItemAtPosition(1));
		TextView view = activity.findViewById(R.id.FreqTextView);
		assertEquals(0xffffff00, view.getCurrentTextColor());
		assertEquals(40f, view.getTextSize(), 0.01f);
		assertEquals("TDMB Module Init Done", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void choosingAntennaSetsPath() {
		Spinner ant = activity.findViewById(R.id.SpnAnt);
		// Idles after each selection so any posted selection callback has run before the log is
		// read.
		ant.setSelection(1);
		idle(0);
		assertEquals("SetAntennaPath 1", tuner().get(tuner().size() - 1));
		ant.setSelection(0);
		idle(0);
		assertEquals("SetAntennaPath 0", tuner().get(tuner().size() - 1));
	}

	@Test
	public void startGivesTunerPathAndFrequency() {
		activity.<Spinner>findViewById(R.id.SpnAnt).setSelection(1);
		startAt("181280");
		List<String> calls = tuner();
		// The antenna path is set again just before the start call, so it is the second-to-last
		// entry.
		assertEquals("SetAntennaPath 1", calls.get(calls.size() - 2));
		assertEquals("StartNetBERTest 181280", calls.get(calls.size() - 1));
		assertEquals("NetBER Start", ShadowToast.getTextOfLatestToast());
		// A second Start while a test is running is refused.
		click(R.id.BtnStart);
		assertEquals("TDMB is not ready.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void startWithEmptyOrBadFrequencyStartsNothing() {
		startAt("");
		assertEquals("Frequency is null.", ShadowToast.getTextOfLatestToast());
		// The value is larger than the int maximum of 2147483647 and is reported as invalid.
		startAt("99999999999");
		assertEquals("Frequency is invalid.", ShadowToast.getTextOfLatestToast());
		idle(2);
		// After two seconds there is still no start call and the text view keeps its label, so no
		// report arrived.
		assertFalse(tuner().toString().contains("StartNetBERTest"));
		assertEquals("Frequency (kHz)", text());
	}

	@Test
	public void reportsShowInTextView() {
		startAt("181280");
		idle(1);
		// The first report is 2 error and 40 total frames, giving a ratio of 2*100/40 = 5. The
		// next report doubles both numbers, so the ratio stays 5.
		assertEquals("Error : 2 \n\nTotal : 40 \n\nRatio : 5", text());
		idle(1);
		assertEquals("Error : 4 \n\nTotal : 80 \n\nRatio : 5", text());
	}

	@Test
	public void stopEndsReports() {
		click(R.id.BtnStop);
		assertEquals("TDMB is not ready.", ShadowToast.getTextOfLatestToast());
		startAt("181280");
		idle(1);
		click(R.id.BtnStop);
		assertEquals("NetBER Stop", ShadowToast.getTextOfLatestToast());
		// Two more seconds after Stop still show the first report, so reports have ended.
		idle(2);
		assertEquals("Error : 2 \n\nTotal : 40 \n\nRatio : 5", text());
	}

	@Test
	public void destroyExitsThenReleasesTuner() {
		startAt("181280");
		controller.pause().stop().destroy();
		List<String> calls = tuner();
		// Exit and release are the last two tuner calls, in that order.
		assertEquals("Exit", calls.get(calls.size() - 2));
		assertEquals("release", calls.get(calls.size() - 1));
		// The first report would be due at one second, so the unchanged label shows that none
		// arrived after destroy.
		idle(2);
		assertEquals("Frequency (kHz)", text());
	}
}
