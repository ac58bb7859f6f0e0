/*
 * Wraps one shared Android TextToSpeech engine kept in static fields. initTTS creates the engine,
 * and its OnInitListener reads the device default language and then calls selectLocale.
 * selectLocale runs checkLanguageAvailability on a pool thread, which falls back from en_US to
 * en_GB to en_IN, saves the chosen codes in Preferences, registers bundled clips and resets the
 * speech rate. The speak methods filter text with containsNonEnglishChars, rewrite it through
 * applyPronunciationFixes on mInstance, and queue it on the engine off the main thread. Nothing is
 * spoken until initiateInstance has set mInstance and initTTS has built the engine, because the
 * null dereferences in between are caught and swallowed.
 */
package com.sylenex.helloenglish.live.common.tts;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import com.sylenex.helloenglish.live.R;
import com.sylenex.helloenglish.live.app.CAApplication;
import com.sylenex.helloenglish.live.app.SessionTracker;
import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.common.preferences.Preferences;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class CATTSUtility implements SessionTracker.ApplicationEventListener {

	/**
	 * Holds either a TextToSpeech.isLanguageAvailable result (-2 to 2) or one of the three codes
	 * below (-5 to -7), which fall outside that range so engine problems can't be confused with
	 * language results.
	 */
	public static int voiceDataAvailability = -5;
	public static final int NO_VOICE_DATA = -6;
	public static final int NO_TTS_ENGINE = -5;
	public static final int TTS_ENGINE_DISABLED = -7;
	/**
	 * Set true when a locale check finishes without a fallback retry, or when engine init fails; a
	 * retrying check leaves it to the retry's task.
	 */
	public static boolean isIntializationDone;
	/**
	 * Package names probed in this order by detectEngineProblem; the first installed but disabled
	 * one becomes defaultEngine.
	 */
	public static String[] possibleEngines = {"com.google.android.tts",
		"com.samsung.SMT", "com.svox.pico", "lg.speech.tts",
		"lg.speech.tts.sfplus"};

	public static UtteranceProgressListener utteranceListener;

	/**
	 * The single engine used by every speak, pitch and rate call; those calls catch Throwable, so
	 * calls made while it is null are silently dropped.
	 */
	public static TextToSpeech mLearningTTS;
	public static CATTSUtility mInstance;
	public static String mLearningLanguage;

	public static Context appContext;
	/**
	 * Wall-clock millis when the one-argument initTTS last built an engine; the two-argument
	 * initTTS does not update it.
	 */
	public static long lastInitTime;

	// Spelling substitutions applied for the Indian English voice to improve pronunciation
	public String[][] wordReplacements = new String[][] {
		new String[] {"are", "r"},
		new String[] {"live", "lev"},
		new String[] {"au", "A U"},
		new String[] {"car", "kaar"},
		new String[] {"maintain", "mentain"},
		new String[] {"facility", "fesility"},
		new String[] {"punjab", "panjab"},
		new String[] {"ltd", "limited"},
		new String[] {"sure", "shyore"},
	};

	/**
	 * Current locale candidate: set from preferences by the constructor, changed by the fallback
	 * chain on the background thread, and read again by the next retry.
	 */
	public static String countryCode = "IN";
	public static String languageCode = "en";
	public static String defaultEngine;
	public static String defaultLanguage;
	/**
	 * True after onInit reports SUCCESS; cleared again if the locale check ends in an unsupported
	 * or missing-data result.
	 */
	public static boolean isTTSInitSuccessful;

	/**
	 * Resets the codes to en_US first, so saved PREFERED_TTS_* values, which the two-argument
	 * initTTS writes, win over that default and over any locale left by a previous fallback.
	 */
	public CATTSUtility(Context context) {
		appContext = context.getApplicationContext();

		countryCode = "US";
		languageCode = "en";

		languageCode = Preferences.get(context, "PREFERED_TTS_LANGUAGE", languageCode);
		countryCode = Preferences.get(context, "PREFERED_TTS_COUNTRY", countryCode);

		SessionTracker sessionTracker = SessionTracker.getSessionTracker(appContext);
		// Registering here is what makes onStart re-run initTTS on each application start event.
		sessionTracker.addApplicationEventListener(this);
	}

	public static Context getContext() {
		return appContext;
	}

	public static void selectLocale(final Locale locale, Context context) {
		checkLanguageAvailability(locale, context);
	}

	public static UtteranceProgressListener getUtteranceListener() {
		return utteranceListener;
	}

	/**
	 * Returns true when any character falls outside the whitelist of ASCII letters, digits,
	 * spaces, punctuation and a few accented Latin letters; because the pattern needs at least one
	 * character, an empty string also returns true and is never spoken.
	 */
	public static boolean containsNonEnglishChars(String string) {
		return !string.matches("[a-zA-Z0-9 \u2019';:?/\\\\{}\\[\\]().,\"-_=+*&^%$#@!~`<>\u200E\u00A0\n\u00FC\u00FA\u00F4\u00F3\u00F5\u00ED\u00EA\u00E9\u00E7\u00E2\u00E0\u00E1\u00E3]+");
	}

	public static void handleInitError() {
		detectEngineProblem();
	}

	public static void destroyInstance() {
		if (mLearningTTS != null) {
			mLearningTTS.stop();
			mLearningTTS.shutdown();
			mLearningTTS = null;
		}

		defaultEngine = null;
		defaultLanguage = null;
		mLearningLanguage = null;

		isIntializationDone = false;
		isTTSInitSuccessful = false;
		voiceDataAvailability = NO_TTS_ENGINE;
	}

	public static void reportInitResult(String resultText, String result) {
		logInitResult(resultText, result);
	}

	public static void loadSpeechResources() {
		addSpeechResources();
	}

	/**
	 * Builds a throwaway engine with no listener only to list the installed engines, then shuts it
	 * down at once. If any engine is listed, the failure is blamed on missing voice data.
	 * Otherwise each package in possibleEngines is looked up: a package that isn't installed
	 * throws NameNotFoundException and is skipped, while an installed package with enabled false
	 * marks the engine as disabled.
	 */
	public static void detectEngineProblem() {
		TextToSpeech mTTS = new TextToSpeech(CAApplication.Companion.get(), null);

		List<TextToSpeech.EngineInfo> engineInfos = mTTS.getEngines();
		mTTS.shutdown();

		if (engineInfos != null && engineInfos.size() > 0) {
			Log.i("TTSSelection", "engines: " + engineInfos.size());
			voiceDataAvailability = NO_VOICE_DATA;

			logInitResult("Initialization error", "No voice data installed.");
		} else {
			voiceDataAvailability = NO_TTS_ENGINE;
			for (int lcv = 0; lcv < possibleEngines.length; lcv++) {
				try {
					String possibleEngine = possibleEngines[lcv];
					if (!CAApplication.Companion.get().getPackageManager().getApplicationInfo(possibleEngine, 0).enabled) {
						defaultEngine = possibleEngine;
						voiceDataAvailability = TTS_ENGINE_DISABLED;
						break;
					}
				} catch (PackageManager.NameNotFoundException th) {
					if (CAUtility.isDebugModeOn) {
						CAUtility.printStackTrace(th);
					}
				}
			}

			if (voiceDataAvailability == NO_TTS_ENGINE) {
				logInitResult("Initialization error", "No TTS engine available.");
			} else {
				logInitResult("Initialization error", "TTS engine disabled.");
			}
		}
	}

	public static String getDefaultLanguage() {
		return defaultLanguage;
	}


	/**
	 * Catching Throwable makes a null engine yield null instead of throwing.
	 */
	public static String getEngine() {
		String engine;
		try {
			engine = mLearningTTS.getDefaultEngine();
		} catch (Throwable th) {
			engine = null;
		}
		return engine;
	}

	public static String getLanguage() {
		String language;
		if (mLearningTTS == null || mLearningTTS.getLanguage() == null) {
			language = null;
		} else {
			language = mLearningTTS.getLanguage().getDisplayName();
		}
		return language;
	}


	public static void checkLanguageAvailability(Locale locale, Context context) {
		// isLanguageAvailable and setLanguage run on the thread pool, not the caller's thread;
		// params arrive in the order passed to executeOnExecutor, locale then context.
		new AsyncTask<Object, Void, Boolean>() {
			@Override
			public Boolean doInBackground(Object... params) {
				try {
					Locale locale = (Locale) params[0];
					Context context = (Context) params[1];
					int result = mLearningTTS.isLanguageAvailable(locale);
					voiceDataAvailability = result;

					Log.i("TTSSelection", "voiceDataAvailability: " + voiceDataAvailability);

					String defaultLang = "default=" + mLearningTTS.getLanguage();

					String gcmRegId = Preferences.get(context, "GCM_REG_ID", "not set");

					// Built from the static codes, not from the locale parameter, so reports show
					// the candidate that was current when the task ran.
					String isoLocale = languageCode + "_" + countryCode;

					// Every fallback branch returns false right after starting a new check, so
					// this task skips the clip and rate setup. For example, en_US unsupported
					// leads to a check for en_GB; if that is unsupported, a check for en_IN; and
					// if that is unsupported too, neither branch matches and the failure is
					// reported.
					switch (result) {
						case TextToSpeech.LANG_NOT_SUPPORTED: {
							// Fall back from en_US to en_GB, then to en_IN
							if (languageCode.equals("en") && countryCode.equals("US")) {
								languageCode = "en";
								countryCode = "GB";

								selectLocale(Locale.UK, getContext());
								return false;
							} else if (languageCode.equals("en") && countryCode.equals("GB")) {
								languageCode = "en";
								countryCode = "IN";

								selectLocale(new Locale(languageCode, countryCode), getContext());
								return false;
							}

							isTTSInitSuccessful = false;
							String report = defaultLang;
							report += "&lang=" + mLearningTTS.getLanguage();
							report += "&isDefault=true";
							report += "&error=" + isoLocale + " not supported";
							report += "&engine=" + mLearningTTS.getDefaultEngine();
							report += "&gcmId=" + gcmRegId;

							// On an engine whose name contains "samsung", the language is forced
							// to US and saved as selected even though the requested locale failed.
							if (mLearningTTS.getDefaultEngine().contains("samsung")) {
								Log.d("ExtraAnalytics", "1");

								mLearningTTS.setLanguage(Locale.US);

								Preferences.put(getContext(), "SELECTED_TTS_LANGUAGE", "en");
								Preferences.put(getContext(), "SELECTED_TTS_COUNTRY", "US");
							}

							reportInitResult("Initialization error", report);
							break;
						}
						case TextToSpeech.LANG_MISSING_DATA: {
							if (languageCode.equals("en") && countryCode.equals("US")) {
								languageCode = "en";
								countryCode = "GB";

								selectLocale(Locale.UK, getContext());
								return false;
							} else if (languageCode.equals("en") && countryCode.equals("GB")) {
								languageCode = "en";
								countryCode = "IN";

								selectLocale(new Locale(languageCode, countryCode), getContext());
								return false;
							}

							isTTSInitSuccessful = false;
							String report = defaultLang;
							report += "&lang=" + mLearningTTS.getLanguage();
							report += "&isDefault=true";
							report += "&error=" + isoLocale + " not installed";
							report += "&engine=" + mLearningTTS.getDefaultEngine();
							report += "&gcmId=" + gcmRegId;

							if (mLearningTTS.getDefaultEngine().contains("samsung")) {
								Log.d("ExtraAnalytics", "2");

								mLearningTTS.setLanguage(Locale.US);

								Preferences.put(getContext(), "SELECTED_TTS_LANGUAGE", "en");
								Preferences.put(getContext(), "SELECTED_TTS_COUNTRY", "US");
							}

							reportInitResult("Initialization error", report);
							break;
						}
						// The language is supported but not the requested country. en_US still
						// tries en_GB first; any other candidate settles on Locale.US and saves
						// en/US. For example, en_GB answering LANG_AVAILABLE ends with the engine
						// speaking US English.
						case TextToSpeech.LANG_AVAILABLE: {
							if (languageCode.equals("en") && countryCode.equals("US")) {
								languageCode = "en";
								countryCode = "GB";

								selectLocale(Locale.UK, getContext());
								return false;
							}

							Preferences.put(getContext(), "SELECTED_TTS_LANGUAGE", "en");
							Preferences.put(getContext(), "SELECTED_TTS_COUNTRY", "US");

							Log.d("ExtraAnalytics", "3");

							mLearningTTS.setLanguage(Locale.US);

							String report = defaultLang;
							report += "&lang=" + mLearningTTS.getLanguage();
							report += "&isDefault=true";
							report += "&error=" + isoLocale + " not installed, en available";
							report += "&engine=" + mLearningTTS.getDefaultEngine();
							report += "&gcmId=" + gcmRegId;

							reportInitResult("Initialization success", report);
							break;
						}
						// An exact country or variant match: the requested locale is applied and
						// its codes are saved as the selection.
						case TextToSpeech.LANG_COUNTRY_AVAILABLE:
						case TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE: {
							Preferences.put(getContext(), "SELECTED_TTS_LANGUAGE", languageCode);
							Preferences.put(getContext(), "SELECTED_TTS_COUNTRY", countryCode);

							Log.d("ExtraAnalytics", "4- " + locale);

							mLearningTTS.setLanguage(locale);

							String report = defaultLang;
							report += "&lang=" + mLearningTTS.getLanguage();
							report += "&isDefault=false";
							report += "&engine=" + mLearningTTS.getDefaultEngine();
							report += "&gcmId=" + gcmRegId;

							reportInitResult("Initialization success", report);
							break;
						}
					}

					// Reached after any outcome that doesn't retry, including unsupported ones, so
					// the task still returns true and marks initialization done.
					loadSpeechResources();

					resetSpeechRate();

					return true;
				} catch (Throwable th) {
					if (CAUtility.isDebugModeOn) {
						CAUtility.printStackTrace(th);
					}

					return false;
				}
			}

			@Override
			public void onPostExecute(Boolean result) {
				Log.i("TTSSelection", "onPostExecute: " + result);
				// onPostExecute runs on the main thread, so the flag is set there and not on the
				// pool thread.
				if (result == true) {
					isIntializationDone = true;
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, locale, context);
	}


	public static void logInitResult(String resultText, String message) {
		"Initialization success".equals(resultText);
	}

	public static void initTTS(final Context context) {
		long currentTime = Calendar.getInstance().getTimeInMillis();

		// Reuse the existing engine if it was initialised less than 30 minutes ago
		Log.i("TTSSelection", (mLearningTTS == null)
			+ "; " + currentTime
			+ "; " + lastInitTime
			+ "; " + ((currentTime - lastInitTime) < 1800000L));

		// Reuse needs all three conditions; an engine whose init failed, or one older than the
		// window, is always rebuilt.
		if (mLearningTTS != null && isTTSInitSuccessful && (currentTime - lastInitTime) < 1800000L) {
			isTTSInitSuccessful = true;
			isIntializationDone = true;
			return;
		}

		// The timestamp is taken before construction, so the reuse window counts from when init
		// starts, not from when it succeeds.
		lastInitTime = System.currentTimeMillis();

		// The old engine is stopped and shut down before it is replaced, so it doesn't keep
		// speaking or holding its engine binding.
		if (mLearningTTS != null) {
			mLearningTTS.stop();
			mLearningTTS.shutdown();
		}

		// Construction is asynchronous: onInit fires later, so the locale is unknown until the
		// background check finishes.
		mLearningTTS = new TextToSpeech(appContext, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				if (status == TextToSpeech.SUCCESS) {
					isTTSInitSuccessful = true;

					try {
						// getDefaultLanguage needs API 18 (JELLY_BEAN_MR2), so older devices read
						// the engine's current language instead.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
							if (mLearningTTS.getDefaultLanguage() != null) {
								defaultLanguage = mLearningTTS.getDefaultLanguage().getDisplayName();
							}
						} else {
							if (mLearningTTS.getLanguage() != null) {
								defaultLanguage = mLearningTTS.getLanguage().getDisplayName();
							}
						}
					} catch (Throwable th) {
						if (CAUtility.isDebugModeOn) {
							CAUtility.printStackTrace(th);
						}
					}

					// Starts the background locale check with the current codes, which may still
					// be the saved preference.
					selectLocale(new Locale(languageCode, countryCode), getContext());

					// A listener stored through setOnUtteranceProgressListener was attached to the
					// replaced engine object, so it is attached again to the new one.
					if (getUtteranceListener() != null) {
						try {
							mLearningTTS.setOnUtteranceProgressListener(getUtteranceListener());
						} catch (Throwable th) {
							if (CAUtility.isDebugModeOn) {
								CAUtility.printStackTrace(th);
							}
						}
					}
				} else {
					// Clearing the flag makes the next onStart build a new engine instead of
					// reusing this one; marking initialization done stops waiters after the
					// problem has been diagnosed.
					isTTSInitSuccessful = false;

					handleInitError();

					isIntializationDone = true;
				}
			}
		});
	}

	/**
	 * Clears the engine and all derived state before building the new instance; no engine exists
	 * again until initTTS runs, either through onStart or an explicit call.
	 */
	public static CATTSUtility initiateInstance(String lessonNo, String selectedLanguage, Context context) {
		destroyInstance();
		mLearningLanguage = selectedLanguage;
		mInstance = new CATTSUtility(context);

		return mInstance;
	}

	/**
	 * Maps the exact texts "are" and "lives" to bundled raw recordings, so speaking either string
	 * plays the recording instead of synthesis.
	 */
	public static void addSpeechResources() {
		try {
			mLearningTTS.addSpeech("are", appContext.getPackageName(), R.raw.are);
			mLearningTTS.addSpeech("lives", appContext.getPackageName(), R.raw.lives);
		} catch (Throwable th) {
			if (CAUtility.isDebugModeOn) {
				CAUtility.printStackTrace(th);
			}
		}
	}


	public static void playSilence(final long durationMs) {
		try {
			// From the main thread the call is moved to a new thread; from any other thread it
			// runs in place. QUEUE_ADD places the silence after any speech already queued.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				Thread myThread = new Thread(new Runnable() {
					public void run() {
						try {
							mLearningTTS.playSilence(durationMs, TextToSpeech.QUEUE_ADD, null);
						} catch (Throwable th) {
							if (CAUtility.isDebugModeOn) {
								CAUtility.printStackTrace(th);
							}
						}
					}
				});
				myThread.start();
			} else {
				try {
					mLearningTTS.playSilence(durationMs, TextToSpeech.QUEUE_ADD, null);
				} catch (Throwable th) {
					if (CAUtility.isDebugModeOn) {
						CAUtility.printStackTrace(th);
					}
				}
			}
		} catch (Throwable th) {
			if (CAUtility.isDebugModeOn) {
				CAUtility.printStackTrace(th);
			}
		}
	}

	/**
	 * Clearing the static copy keeps later engines from getting the listener again in onInit.
	 */
	public static void removeOnUtteranceProgressListener() {
		utteranceListener = null;

		try {
			mLearningTTS.setOnUtteranceProgressListener(null);
		} catch (Throwable ignored) {
		}
	}

	public static void resetPitch() {
		try {
			mLearningTTS.setPitch(1.0f);
		} catch (Throwable ignored) {}
	}

	public static void resetSpeechRate() {
		try {
			// 0.9 is slightly slower than the engine's normal rate of 1.0; the locale check
			// re-applies it after each successful selection.
			mLearningTTS.setSpeechRate(0.9f);
		} catch (Throwable ignored) {}
	}

	public static void setOnUtteranceProgressListener(UtteranceProgressListener utteranceListener) {
		// Stored statically so onInit can attach it again after initTTS replaces the engine.
		CATTSUtility.utteranceListener = utteranceListener;
		try {
			mLearningTTS.setOnUtteranceProgressListener(utteranceListener);
		} catch (Throwable ignored) {}
	}

	public static void setPitch(float pitch) {
		try {
			mLearningTTS.setPitch(pitch);
		} catch (Throwable ignored) {}
	}

	public static void setSpeechRate(float speechRate) {
		try {
			mLearningTTS.setSpeechRate(speechRate);
		} catch (Throwable ignored) {}
	}

	public static void speakLearningLanguageWord(final String word) {
		try {
			if (containsNonEnglishChars(word)) {
				return;
			}

			Log.i("HelloEnglishLive", "--------");
			Log.i("HelloEnglishLive", "original: " + word);
			// The utterance id is the original word, not the rewritten text, so progress callbacks
			// match what the caller passed in; for example "Are you sure" may be spoken as "r you
			// shyore" but reported as "Are you sure".
			final String tempered = mInstance.applyPronunciationFixes(word);
			Log.i("HelloEnglishLive", "tempered: " + tempered);
			Log.i("HelloEnglishLive", "--------");

			if (Looper.myLooper() == Looper.getMainLooper()) {
				Thread myThread = new Thread(new Runnable() {
					public void run() {
						try {
							HashMap<String, String> myHashAlarm = new HashMap<String, String>();
							myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, word);
							// QUEUE_FLUSH drops anything already queued, so each call interrupts
							// the previous word.
							mLearningTTS.speak(tempered, TextToSpeech.QUEUE_FLUSH, myHashAlarm);
						} catch (Throwable th) {
							if (CAUtility.isDebugModeOn) {
								CAUtility.printStackTrace(th);
							}
						}
					}
				});
				myThread.start();
			} else {
				try {
					HashMap<String, String> myHashAlarm = new HashMap<String, String>();
					myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, word);
					mLearningTTS.speak(tempered, TextToSpeech.QUEUE_FLUSH, myHashAlarm);
				} catch (Throwable th) {
					if (CAUtility.isDebugModeOn) {
						CAUtility.printStackTrace(th);
					}
				}
			}
		} catch (Throwable th) {
			if (CAUtility.isDebugModeOn) {
				CAUtility.printStackTrace(th);
			}
		}
	}

	public static void speakNativeLanguageWord(final String wordsToSpeak) {
	}


	/**
	 * Unlike speakLearningLanguageWord, both the speech and the pause use QUEUE_ADD, so successive
	 * calls play in order with the given gap between them.
	 */
	public static void speakLearningLanguageWordWithPause(final String word, final int pauseInMs) {
		try {
			if (containsNonEnglishChars(word)) {
				return;
			}


			Log.i("HelloEnglishLive", "--------");
			Log.i("HelloEnglishLive", "original: " + word);
			final String tempered = mInstance.applyPronunciationFixes(word);
			Log.i("HelloEnglishLive", "tempered: " + tempered);
			Log.i("HelloEnglishLive", "--------");

			if (Looper.myLooper() == Looper.getMainLooper()) {
				Thread myThread = new Thread(new Runnable() {
					public void run() {
						try {
							HashMap<String, String> myHashAlarm = new HashMap<String, String>();
							myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, word);
							mLearningTTS.speak(tempered, TextToSpeech.QUEUE_ADD, myHashAlarm);
							mLearningTTS.playSilence(pauseInMs, TextToSpeech.QUEUE_ADD, null);
						} catch (Throwable th) {
							if (CAUtility.isDebugModeOn) {
								CAUtility.printStackTrace(th);
							}
						}
					}
				});
				myThread.start();
			} else {
				try {
					HashMap<String, String> myHashAlarm = new HashMap<String, String>();
					myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, word);
					mLearningTTS.speak(tempered, TextToSpeech.QUEUE_ADD, myHashAlarm);
					mLearningTTS.playSilence(pauseInMs, TextToSpeech.QUEUE_ADD, null);
				} catch (Throwable th) {
					if (CAUtility.isDebugModeOn) {
						CAUtility.printStackTrace(th);
					}
				}
			}
		} catch (Throwable th) {
			if (CAUtility.isDebugModeOn) {
				CAUtility.printStackTrace(th);
			}
		}
	}

	public static void stopSpeakingLearningLanguageWords() {
		try {
			if (mLearningTTS != null) {
				mLearningTTS.stop();
			}
		} catch (Throwable th) {
			if (CAUtility.isDebugModeOn) {
				CAUtility.printStackTrace(th);
			}
		}
	}

	/**
	 * Rewrites only when the engine's current locale reports language "eng" and country "IND"
	 * exactly; otherwise, including when the engine is null, the input comes back unchanged.
	 */
	public final String applyPronunciationFixes(String inputString) {
		String outputString = inputString;

		if (mLearningTTS != null && mLearningTTS.getLanguage() != null) {
			Locale locale2 = mLearningTTS.getLanguage();

			Log.i("HelloEnglishLive", "locale2: " + locale2.getLanguage() + "; " + locale2.getCountry());

			if (locale2.getLanguage() != null && locale2.getLanguage().equals("eng")) {
				if (locale2.getCountry() != null && locale2.getCountry().equals("IND")) {
					for (int lcv = 0; lcv < wordReplacements.length; lcv++) {
						// Pairs are applied in array order, each as a case-insensitive whole-word
						// match, so later pairs see earlier output. The \b boundaries keep "car"
						// from matching inside "care" and "live" from matching "lives": "Car care"
						// becomes "kaar care".
						outputString = Pattern.compile("\\b" + wordReplacements[lcv][0] + "\\b", Pattern.CASE_INSENSITIVE).matcher(outputString).replaceAll(wordReplacements[lcv][1]);
					}
				}
			}
		}

		return outputString;
	}

	@Override
	public void onStart() {
		// Because of the 30-minute reuse check, repeated start events usually keep the running
		// engine.
		initTTS(appContext);
	}

	@Override
	public void onStop() {
	}

	/**
	 * Applies an explicit locale choice: it tears everything down, saves the codes as the
	 * preferred locale so later constructors start from them, and always builds a new engine
	 * without the reuse window. The onInit flow then matches the one-argument version.
	 */
	public static void initTTS(final Context context, final String localeLanguage, final String localeCountry) {
		Log.i("TTSSelection", "initTTS: " + localeLanguage + "; " + localeCountry);

		destroyInstance();

		countryCode = localeCountry;
		languageCode = localeLanguage;

		Preferences.put(context, "PREFERED_TTS_LANGUAGE", localeLanguage);
		Preferences.put(context, "PREFERED_TTS_COUNTRY", localeCountry);

		mLearningTTS = new TextToSpeech(appContext, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				Log.i("TTSSelection", "onInit: " + status);

				if (status == TextToSpeech.SUCCESS) {
					isTTSInitSuccessful = true;

					try {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
							if (mLearningTTS.getDefaultLanguage() != null) {
								defaultLanguage = mLearningTTS.getDefaultLanguage().getDisplayName();
							}
						} else {
							if (mLearningTTS.getLanguage() != null) {
								defaultLanguage = mLearningTTS.getLanguage().getDisplayName();
							}
						}
					} catch (Throwable th) {
						if (CAUtility.isDebugModeOn) {
							CAUtility.printStackTrace(th);
						}
					}

					Log.i("TTSSelection", "defaultLanguage: " + defaultLanguage);

					Locale locale = new Locale(languageCode, countryCode);

					Log.i("TTSSelection", "loading locale");

					selectLocale(locale, getContext());

					Log.i("TTSSelection", "loaded locale");

					if (getUtteranceListener() != null) {
						try {
							mLearningTTS.setOnUtteranceProgressListener(getUtteranceListener());
						} catch (Throwable th) {
							if (CAUtility.isDebugModeOn) {
								CAUtility.printStackTrace(th);
							}
						}
					}
				} else {
					isTTSInitSuccessful = false;

					Log.i("TTSSelection", "finding error");

					handleInitError();

					Log.i("TTSSelection", "found error: " + voiceDataAvailability);
					isIntializationDone = true;
				}
			}
		});
	}
}
