/*
 * Runs a network bit-error-rate test on a TDMB receiver through TdmbPlayer, with a frequency
 * field, an antenna spinner and start/stop buttons. onCreate builds the views and calls Init on
 * the player. Start and stop stay locked until the player's init callback reports success. While a
 * test runs, the player's RSSI callback copies three counters into fields. A Handler then redraws
 * the text view from those fields.
 */
package com.almero.app.test_menu.apps;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.tdmb.TdmbPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class TDMBTestNetBER extends Activity {

	private static final String TAG = "TDMBTestNetBER";
	private TDMBTestNetBEREventHandler mHandler;
	private TextView mTextView;
	private EditText mEdtFreq;
	private Button mBtnStart;
	private Button mBtnStop;
	private TdmbPlayer tp;
	private Spinner	mSpnAnt;
	/**
	 * Spinner position is the antenna path index given to the player: 0 selects EARJACK and 1
	 * selects INTERNAL.
	 */
	private static String[] mStrAntList = { "EARJACK", "INTERNAL" };
	
	/**
	 * Used as 0/1 flags: mInited is set only by a successful init callback, and mNetBERStarted
	 * tracks whether a test is running so start and stop alternate.
	 */
	private int mInited = 0;
	private int mNetBERStarted = 0;
	private int mFreq;
	private int mErrorFrame;
	private int mTotalFrame = 0;
	private int mRatio = 0;

	private Context mContext;
	private static int mValAnt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tdmb_test_netber);
		Log.d(TAG, "[TDMBTEST] TDMB NetBER Test : OnCreate() TDMBTestNetBER");
		
		mContext = getBaseContext();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		mTextView = findViewById(R.id.FreqTextView);
		// Each missing view ends onCreate early, so no listeners after that point are registered.
		if (mTextView == null)
		{
			Log.e(TAG, "mTextView don't find R.id");
			return;
		}
		mTextView.setTextColor(0xffffff00);
		mTextView.setTextSize(40);
		
		mHandler = new TDMBTestNetBEREventHandler();

		mSpnAnt = findViewById(R.id.SpnAnt);
		if (mSpnAnt == null)
		{
			Log.e(TAG, "mSpnAnt don't find R.id");
			return;
		}
		mSpnAnt.setOnItemSelectedListener(mSpnAntClicked);
		ArrayAdapter<String>	adapterAnt = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, mStrAntList);
		adapterAnt.setDropDownViewResource(android.R.layout.simple_spinner_item);
		mSpnAnt.setAdapter(adapterAnt);

		tp = new TdmbPlayer();
		tp.SetOnInitDoneListener(new TdmbPlayer.OnInitDoneListener() {
			public void OnInitDone(int errorCode) {
				Log.d(TAG, "[TDMBTEST] OnInitDone()" + errorCode);
				if ( errorCode == 0 ) {
					// Any nonzero errorCode leaves mInited at 0, so both buttons only show "not
					// ready" from then on.
					mInited = 1;
					
					Toast.makeText(mContext, "TDMB Module Init Done", Toast.LENGTH_SHORT).show();
				}
			}
		});

		Log.d(TAG, "[TDMBTEST] TDMBPlayer Init");
		tp.Init();

		/* Frequency EditText */
		mEdtFreq = findViewById(R.id.FreqEditText);

		/* Start Button */
		mBtnStart = findViewById(R.id.BtnStart);
		if (mBtnStart == null)
		{
			Log.e(TAG, "mBtnStart don't find R.id");
			return;
		}
		mBtnStart.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// A second start while a test runs falls into the "not ready" branch rather than
				// restarting.
				if ( (mInited == 1) && (mNetBERStarted == 0) ) {
					String strFreq = mEdtFreq.getText().toString();
					if (TextUtils.isEmpty(strFreq))
					{
						Toast.makeText(mContext, "Frequency is null.", Toast.LENGTH_SHORT).show();
						return;
					}

					// Only whole numbers parse; for example "181.936" throws NumberFormatException
					// and the test does not start.
					try {
						mFreq = Integer.parseInt(strFreq);
					} catch (NumberFormatException e) {
						Toast.makeText(mContext, "Frequency is invalid.", Toast.LENGTH_SHORT).show();
						return;
					}
					Log.d(TAG, "[TDMBTEST] NetBER Test Start (mFreq)" + mFreq);
					// The antenna path is sent again from the spinner's current position just
					// before starting.
					tp.SetAntennaPath(mSpnAnt.getSelectedItemPosition());
					tp.StartNetBERTest(mFreq);
					mNetBERStarted = 1;
					
					Toast.makeText(mContext, "NetBER Start", Toast.LENGTH_SHORT).show();
				}
				else {
					Log.e(TAG, "[TDMBTEST] TDMB is not read!");
					Toast.makeText(mContext, "TDMB is not ready.", Toast.LENGTH_SHORT).show();
					return;
				}
			}
		});

		/* Stop Button */
		mBtnStop = findViewById(R.id.BtnStop);
		if (mBtnStop == null)
		{
			Log.e(TAG, "mBtnStop don't find R.id");
			return;
		}
		mBtnStop.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if ( (mInited == 1) && (mNetBERStarted == 1) ) {
					Log.d(TAG, "[TDMBTEST] NetBER Test Stop");
					tp.StopNetBERTest();
					mNetBERStarted = 0;
					
					Toast.makeText(mContext, "NetBER Stop", Toast.LENGTH_SHORT).show();
				}
				else {
					Log.e(TAG, "[TDMBTEST] TDMB is not read!");
					Toast.makeText(mContext, "TDMB is not ready.", Toast.LENGTH_SHORT).show();
					return;
				}
			}
		});
		
		tp.SetOnDisplayRSSIInfoListener(new TdmbPlayer.OnDisplayRSSIInfoListener() {
			public void OnDisplayRSSIInfo(int error, TdmbPlayer.TDMBRSSIInfo info) {
				Log.d(TAG, "[TDMBTEST] OnDisplayRSSIInfo() : (error frame)" + info.GetSNR() + " (total netber frame)" 
						+ info.GetPCBER() + " (ratio)" + info.GetRSBER());
				// The counters are stored as delivered: error frames from GetSNR, total frames
				// from GetPCBER and the ratio from GetRSBER.
				mErrorFrame = info.GetSNR();
				mTotalFrame = info.GetPCBER();
				mRatio = info.GetRSBER();
				// The text view is not updated here; the handler queues the update.
				mHandler.displayNetBER();
			}
		});
	}
	
	protected void onDestroy() {
		// Exit is called only when init had succeeded, and mInited is cleared first so the buttons
		// stop acting.
		if ( (tp != null) && (mInited == 1) )
		{
			mInited = 0;
			tp.Exit();
		}
		
		// The player waits 500 ms after Exit before release; if the sleep throws, release is
		// skipped and tp keeps its value.
		try {
			Thread.sleep(500);

			if (tp != null) {
				tp.release();
				tp = null;
			}
		} catch (Exception e) {
			Log.e(TAG, "Sleep ERROR");
		}
		
		super.onDestroy();
	}

	private AdapterView.OnItemSelectedListener mSpnAntClicked = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			mValAnt = position;
			Log.d(TAG, "[TDMBTEST] mSpnAntClicked() : (position)" + position + " (mValAnt)" + mValAnt);
			// The antenna path changes on the player immediately, even while a test is running.
			tp.SetAntennaPath(mValAnt);
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * Created in onCreate without a Looper, so it handles messages on the thread that built it and
	 * setText runs there.
	 */
	private class TDMBTestNetBEREventHandler extends Handler {
		public void handleMessage(Message msg) {
			Log.d(TAG, "[TESTAPP] handleMessage()");
			mTextView.setText(String.format(
					"Error : %d \n\nTotal : %d \n\nRatio : %d",
					mErrorFrame, mTotalFrame, mRatio));
		}

		/**
		 * The message fields carry nothing; handleMessage reads the latest counter fields when it
		 * runs.
		 */
		public void displayNetBER() {
			Message msg = new Message();
			msg.what = 0;
			msg.obj = 0;
			this.sendMessage(msg);
		}
	}
}
