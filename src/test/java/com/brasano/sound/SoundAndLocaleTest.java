/*
 * Checks that SoundManager reports the ringer mode set on AudioManager. Also checks that
 * LocaleManager turns a millisecond string into a short date under a fixed locale and zone, and
 * throws for text that is not a number.
 */
package com.brasano.sound;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.media.AudioManager;

import com.brasano.locale.LocaleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class SoundAndLocaleTest {

	@Test
	public void soundManagerAnswersRingerModeSetBeforeIt() {
		// The ringer mode is set before the SoundManager is built. The manager must read it from
		// the system service.
		Context context = RuntimeEnvironment.getApplication();
		((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);

		assertEquals(AudioManager.RINGER_MODE_VIBRATE, new SoundManager(context).getAudioStatus());
	}

	@Test
	public void localeManagerGivesShortDate() {
		// Saves the process-wide defaults and restores them in finally, so later tests run under
		// the original locale and zone.
		Locale locale = Locale.getDefault();
		TimeZone zone = TimeZone.getDefault();
		try {
			Locale.setDefault(Locale.US);
			TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
			// 2031-03-04 09:30 GMT
			assertEquals("3/4/31", LocaleManager.getShortDateStringForLocale("1930383000000"));
		} finally {
			Locale.setDefault(locale);
			TimeZone.setDefault(zone);
		}
	}

	@Test(expected = NumberFormatException.class)
	public void localeManagerRejectsTextThatIsNoNumber() {
		// The failed parse surfaces as NumberFormatException and is not caught inside
		// LocaleManager.
		LocaleManager.getShortDateStringForLocale("tomorrow");
	}
}
