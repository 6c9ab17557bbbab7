// Stand-in for the phone's T-DMB tuner API, which only the phone's firmware has: it logs each call
// and, while a NetBER test runs, reports made-up frame counts once a second on the main looper.
package android.tdmb;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class TdmbPlayer {

	private static final String TAG = "TdmbPlayer";
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnInitDoneListener mInitDoneListener;
	private OnDisplayRSSIInfoListener mRSSIInfoListener;
	private int mSeconds;

	public interface OnInitDoneListener {
		void OnInitDone(int errorCode);
	}

	public interface OnDisplayRSSIInfoListener {
		void OnDisplayRSSIInfo(int error, TDMBRSSIInfo info);
	}

	public static class TDMBRSSIInfo {
		private final int mErrorFrame, mTotalFrame;

		TDMBRSSIInfo(int errorFrame, int totalFrame) {
			mErrorFrame = errorFrame;
			mTotalFrame = totalFrame;
		}

		public int GetSNR() { return mErrorFrame; }
		public int GetPCBER() { return mTotalFrame; }
		public int GetRSBER() { return mErrorFrame * 100 / mTotalFrame; }
	}

	private final Runnable mReport = new Runnable() {
		public void run() {
			mSeconds++;
			TDMBRSSIInfo info = new TDMBRSSIInfo(2 * mSeconds, 40 * mSeconds);
			Log.d(TAG, "report: error " + info.GetSNR() + " total " + info.GetPCBER() + " ratio " + info.GetRSBER());
			if (mRSSIInfoListener != null) mRSSIInfoListener.OnDisplayRSSIInfo(0, info);
			mHandler.postDelayed(this, 1000);
		}
	};

	public void SetOnInitDoneListener(OnInitDoneListener listener) { mInitDoneListener = listener; }

	public void SetOnDisplayRSSIInfoListener(OnDisplayRSSIInfoListener listener) { mRSSIInfoListener = listener; }

	public void Init() {
		Log.d(TAG, "Init");
		mHandler.post(new Runnable() {
			public void run() {
				if (mInitDoneListener != null) mInitDoneListener.OnInitDone(0);
			}
		});
	}

	public void SetAntennaPath(int path) { Log.d(TAG, "SetAntennaPath " + path); }

	public void StartNetBERTest(int freq) {
		Log.d(TAG, "StartNetBERTest " + freq);
		mSeconds = 0;
		mHandler.removeCallbacks(mReport);
		mHandler.postDelayed(mReport, 1000);
	}

	public void StopNetBERTest() { end("StopNetBERTest"); }

	public void Exit() { end("Exit"); }

	public void release() { end("release"); }

	private void end(String call) {
		Log.d(TAG, call);
		mHandler.removeCallbacks(mReport);
	}
}
