/*
 * Robolectric tests of the settings screens and the idle lock, which read the stored preferences
 * after each change. The lock times checked, 30, 45 and 60, match the three radio buttons. The
 * 30-second default is why an idle home locks at 30 seconds but not at 29.
 */
package com.syranex.swallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.syranex.swallet.data.Protector;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Jobs 12 to 14: the auto-lock settings, a new master password and the screen lock. */
public class SettingsTest extends WalletTestCase {

	private ConfigActivity settings(DisplayGroupActivity home) {
		press(home, R.string.settings);
		return next(home, ConfigActivity.class).get();
	}

	private int pref(String name) {
		// Each preference is read with its name plus Key as the key.
		return PrefrencesActivity.getTimePreferences(context, name, name + "Key");
	}

	@Test
	public void lockSettingsTurnTheLockOffAndOnAndSetItsTime() {
		ConfigActivity config = settings(signIn().get());
		press(config, R.string.preferences);
		PrefrencesActivity prefs = next(config, PrefrencesActivity.class).get();
		CheckBox lock = prefs.findViewById(R.id.checkBox1);
		assertTrue(lock.isChecked());
		assertTrue(((RadioButton) prefs.findViewById(R.id.radio0)).isChecked());

		// Unticking stores 0 in screenPrefs and makes the time choices unclickable.
		lock.performClick();
		assertEquals(0, pref(SecureWallet.screenPrefs));
		assertFalse(prefs.findViewById(R.id.radio1).isClickable());
		lock.performClick();
		assertEquals(1, pref(SecureWallet.screenPrefs));
		prefs.findViewById(R.id.radio1).performClick();
		assertEquals(45, pref(SecureWallet.lockTimePrefs));
		prefs.findViewById(R.id.radio2).performClick();
		assertEquals(60, pref(SecureWallet.lockTimePrefs));
		// Turning the lock off and on again resets the time to 30 and reselects radio0.
		lock.performClick();
		lock.performClick();
		assertEquals(30, pref(SecureWallet.lockTimePrefs));
		assertTrue(((RadioButton) prefs.findViewById(R.id.radio0)).isChecked());
	}

	@Test
	public void changeMasterPasswordStoresTheNewOneHashed() {
		ConfigActivity config = settings(signIn().get());
		press(config, R.string.change_master_password);
		ChangePasswordActivity change = next(config, ChangePasswordActivity.class).get();
		// Spaces alone count as no password.
		type(change, R.id.master_pass, "  ");
		press(change, R.string.save);
		assertEquals(change.getString(R.string.enter_password_first), toast());
		assertFalse(change.isFinishing());
		type(change, R.id.master_pass, "new pass");
		press(change, R.string.save);
		assertTrue(change.isFinishing());
		assertTrue(Protector.matches("new pass", PrefrencesActivity.getPasswordPreferences(
				context, SecureWallet.passwordPrefs, SecureWallet.passwordPrefsKey)));
	}

	@Test
	public void idleHomeLocksAndOnlyTheRightPasswordUnlocks() {
		ActivityController<DisplayGroupActivity> home = signIn();
		// Advancing the main looper runs the delayed lock; nothing may start one second early.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
		assertNull(shadowOf(home.get()).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ScreenLock lock = next(home.get(), ScreenLock.class).get();
		// ScreenCounter.isLockOn is a static flag that the lock raises and a correct unlock
		// lowers.
		assertTrue(ScreenCounter.isLockOn);

		type(lock, R.id.log_again, "guess");
		press(lock, R.string.unlock);
		assertEquals(lock.getString(R.string.incorrect_password), toast());
		assertFalse(lock.isFinishing());
		// PASSWORD is the master password that signIn set up.
		type(lock, R.id.log_again, PASSWORD);
		press(lock, R.string.unlock);
		assertTrue(lock.isFinishing());
		assertFalse(ScreenCounter.isLockOn);
	}

	@Test
	public void backOnTheLockOffersToExitTheApp() {
		ActivityController<DisplayGroupActivity> home = signIn();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		ScreenLock lock = next(home.get(), ScreenLock.class).get();
		lock.onBackPressed();
		// Back on the lock asks before exiting, and the negative answer keeps the lock open.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(lock.isFinishing());
		lock.onBackPressed();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(lock.isFinishing());
		// Confirming finishes both the lock and the home beneath it.
		assertTrue(back(home).isFinishing());
	}
}
