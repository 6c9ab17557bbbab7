/*
 * Runs one user session on the NetBER screen under Robolectric and prints what the user would see.
 * The antenna comes from the ant property (EARJACK by default) and the frequency from freq (empty
 * by default). The session clicks Start, prints the frequency text view after each of three
 * simulated seconds, clicks Stop, then takes the activity through pause, stop and destroy. Every
 * clock step goes through idle, which also prints any new toast.
 */
package com.almero.app.test_menu.apps;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The README's run example: one user's session on the screen, -Dfreq=kHz -Dant=EARJACK|INTERNAL. */
@RunWith(RobolectricTestRunner.class)
public class NetBERSession {

	/**
	 * Number of toasts already printed, so idle prints a toast only once. If two toasts appear in
	 * one step, only the latest is printed.
	 */
	private int toasts;

	private void idle(int seconds) {
		// Runs the main looper tasks due within the given span; idle(0) runs only what is due now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		if (toasts < ShadowToast.shownToastCount()) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void run() {
		// Sends Log output, including the tuner's call log, to stdout so it appears with the
		// printed screen.
		ShadowLog.stream = System.out;
		ActivityController<TDMBTestNetBER> controller = Robolectric.buildActivity(TDMBTestNetBER.class).setup();
		TDMBTestNetBER activity = controller.get();
		idle(0);
		Spinner ant = activity.findViewById(R.id.SpnAnt);
		// If no spinner item equals the property, the selection is left unchanged.
		for (int i = 0; i < ant.getCount(); i++)
			if (ant.getItemAtPosition(i).equals(System.getProperty("ant", "EARJACK"))) ant.setSelection(i);
		((EditText) activity.findViewById(R.id.FreqEditText)).setText(System.getProperty("freq", ""));
		activity.findViewById(R.id.BtnStart).performClick();
		idle(0);
		TextView text = activity.findViewById(R.id.FreqTextView);
		// Each pass advances one second, so each print shows the report that came due in that
		// second.
		for (int s = 1; s <= 3; s++) {
			idle(1);
			System.out.println("screen after " + s + " s:\n" + text.getText());
		}
		activity.findViewById(R.id.BtnStop).performClick();
		idle(0);
		// Taking the activity to destroyed lets it shut down the tuner before the session ends.
		controller.pause().stop().destroy();
	}
}
