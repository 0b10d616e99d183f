/*
 * Holds the state of one key partition: its label, configuration, mode and key counts, plus one
 * record per key system (master/session, DUKPT, fixed key). Each key-system record pairs a
 * KeySystemInfo key count with that system's own config object. Every constructor creates all
 * three key-system records, so they start non-null. dump() writes the partition's own fields and
 * its config to the Android debug log under the caller's tag. Each nested level is indented one
 * tab deeper through Utils.getIndentStr.
 */
package com.landicorp.pinpad;

import android.util.Log;

/**
 * @class KapInfo
 * 
 * @brief The base info of one KAP(Key Allocation Partition)
 */
public class KapInfo {
	public static final int KAP_LABEL_MAX_LEN = 15;

	public String mLabel;
	public KapCfg mCfg;
	public int mKapMode;
	public int mKeysNum;
	public int mSavedSymmetricKeysNum;
	public int mSavedAsymmetricKeysNum;

	public MkSkInfo mMkSkInfo;
	public DukptInfo mDukptInfo;
	public FixedKeyInfo mFixedKeyInfo;

	/**
	 * As an int this constant is -1. The no-argument constructor uses it to mark a partition whose
	 * mode has not been set, and convertKapModeToStr gives it a label of its own.
	 */
	public static final int KAP_MODE_INVALID = 0xFFFFFFFF;

	/**
	 * LPTKM(Loading plain text Key Mode).
	 */
	public static final int KAP_MODE_LOAD_PLAIN_TEXT_KEY = 0;
	public static final int KAP_MODE_WORK = 1;

	/**
	 * Builds a default KapCfg, so mCfg starts non-null here.
	 */
	public KapInfo(String label, int kapMode, int keysNum,
			int savedSymmKeysNum, int savedAsymmKeysNum) {
		mLabel = label;
		mKapMode = kapMode;
		mKeysNum = keysNum;
		mSavedSymmetricKeysNum = savedSymmKeysNum;
		mSavedAsymmetricKeysNum = savedAsymmKeysNum;

		mMkSkInfo = new MkSkInfo();
		mDukptInfo = new DukptInfo();
		mFixedKeyInfo = new FixedKeyInfo();
		mCfg = new KapCfg();
	}

	/**
	 * Keeps the passed kapCfg as is, unlike the five-argument constructor; a null here makes dump
	 * print "null" under mCfg.
	 */
	public KapInfo(String label, KapCfg kapCfg, int kapMode, int keysNum,
			int savedSymmKeysNum, int savedAsymmKeysNum) {
		mLabel = label;
		mCfg = kapCfg;
		mKapMode = kapMode;
		mKeysNum = keysNum;
		mSavedSymmetricKeysNum = savedSymmKeysNum;
		mSavedAsymmetricKeysNum = savedAsymmKeysNum;

		mMkSkInfo = new MkSkInfo();
		mDukptInfo = new DukptInfo();
		mFixedKeyInfo = new FixedKeyInfo();
	}

	public KapInfo() {
		mLabel = null;
		mCfg = new KapCfg();
		mKapMode = KAP_MODE_INVALID;
		mKeysNum = 0;
		mSavedSymmetricKeysNum = 0;
		mSavedAsymmetricKeysNum = 0;

		mMkSkInfo = new MkSkInfo();
		mDukptInfo = new DukptInfo();
		mFixedKeyInfo = new FixedKeyInfo();
	}

	/**
	 * Prints only the label, config, mode and counts; the three key-system records are not printed
	 * by this method.
	 */
	public void dump(String pref, int tabCount) {
		String tab = Utils.getIndentStr(tabCount);

		Log.d(pref, tab + "mLabel : " + mLabel);

		Log.d(pref, tab + "mCfg : ");
		if (null == mCfg) {
			Log.d(pref, tab + "\tnull");
		} else {
			mCfg.dump(pref, tabCount + 1);
		}

		Log.d(pref, tab + "mKapMode : " + convertKapModeToStr(mKapMode));
		// 65535 in the total or symmetric count is printed as "unknown", while the asymmetric
		// count is always printed as its number.
		Log.d(pref,
				tab
						+ "mKeysNum : "
						+ ((65535 == mKeysNum) ? "unknown"
								: mKeysNum));
		Log.d(pref,
				tab
						+ "mSavedSymmetricKeysNum : "
						+ ((65535 == mSavedSymmetricKeysNum) ? "unknown"
								: mSavedSymmetricKeysNum));
		Log.d(pref, tab + "mSavedAsymmetricKeysNum : "
				+ mSavedAsymmetricKeysNum);
	}

	/**
	 * Values other than the three mode constants fall to "unknown", e.g. 2 gives "unknown", while
	 * -1 gives the invalid-mode label.
	 */
	public static String convertKapModeToStr(int kapMode) {
		String kapModeStr;
		switch (kapMode) {
		case KapInfo.KAP_MODE_INVALID:
			kapModeStr = "invalie";
			break;
		case KapInfo.KAP_MODE_LOAD_PLAIN_TEXT_KEY:
			kapModeStr = "LPTKM";
			break;
		case KapInfo.KAP_MODE_WORK:
			kapModeStr = "Work Mode";
			break;
		default:
			kapModeStr = "unknown";
			break;
		}

		return kapModeStr;
	}

	/**
	 * The no-argument constructor leaves mKeysNum at 0; dump shows 65535 as "unknown".
	 */
	public static class KeySystemInfo {
		public int mKeysNum;

		public KeySystemInfo(int keysNum) {
			mKeysNum = keysNum;
		}

		public KeySystemInfo() {

		}

		public void dump(String pref, int tabCount) {
			String tab = Utils.getIndentStr(tabCount);
			Log.d(pref,
					tab
							+ "mKeysNum : "
							+ ((65535 == mKeysNum) ? "unknown"
									: mKeysNum));
		}
	}

	/**
	 * DukptInfo, FixedKeyInfo and MkSkInfo share one layout: a count record and a config. Each
	 * dump prints both one tab deeper and writes "null" in place of a missing field.
	 */
	public static class DukptInfo {
		public KeySystemInfo mBase;
		public DukptCfg mCfg;

		public DukptInfo() {
			mBase = new KeySystemInfo();
			mCfg = new DukptCfg();
		}

		public void dump(String pref, int tabCount) {
			String tab = Utils.getIndentStr(tabCount);

			Log.d(pref, tab + "mBase : ");
			if (null == mBase) {
				Log.d(pref, tab + "\tnull");
			} else {
				mBase.dump(pref, tabCount + 1);
			}

			Log.d(pref, tab + "mCfg : ");
			if (null == mCfg) {
				Log.d(pref, tab + "\tnull");
			} else {
				mCfg.dump(pref, tabCount + 1);
			}
		}
	}

	public static class FixedKeyInfo {
		public KeySystemInfo mBase;
		public FixedKeyCfg mCfg;

		public FixedKeyInfo() {
			mBase = new KeySystemInfo();
			mCfg = new FixedKeyCfg();
		}

		public void dump(String pref, int tabCount) {
			String tab = Utils.getIndentStr(tabCount);

			Log.d(pref, tab + "mBase : ");
			if (null == mBase) {
				Log.d(pref, tab + "\tnull");
			} else {
				mBase.dump(pref, tabCount + 1);
			}

			Log.d(pref, tab + "mCfg : ");
			if (null == mCfg) {
				Log.d(pref, tab + "\tnull");
			} else {
				mCfg.dump(pref, tabCount + 1);
			}
		}
	}

	public static class MkSkInfo {
		public KeySystemInfo mBase;
		public MkSkCfg mCfg;

		public MkSkInfo() {
			mBase = new KeySystemInfo();
			mCfg = new MkSkCfg();
		}

		public void dump(String pref, int tabCount) {
			String tab = Utils.getIndentStr(tabCount);

			Log.d(pref, tab + "mBase : ");
			if (null == mBase) {
				Log.d(pref, tab + "\tnull");
			} else {
				mBase.dump(pref, tabCount + 1);
			}

			Log.d(pref, tab + "mCfg : ");
			if (null == mCfg) {
				Log.d(pref, tab + "\tnull");
			} else {
				mCfg.dump(pref, tabCount + 1);
			}
		}
	}
}
