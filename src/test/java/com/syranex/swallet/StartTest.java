/*
 * Robolectric tests of starting the app: the launcher entry, first-run setup of the master
 * password, sign-in, the prompt after an upgrade, and leaving by back. Passwords are checked with
 * Protector.matches against the stored preference. Each test therefore checks both the screen flow
 * and that only a hash is kept.
 */
package com.syranex.swallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;

import com.syranex.swallet.data.Protector;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Jobs 1, 2, 15 and 21: first run, sign in, the upgrade prompt and leaving. */
public class StartTest extends WalletTestCase {

	private String storedPassword() {
		return PrefrencesActivity.getPasswordPreferences(context,
				SecureWallet.passwordPrefs, SecureWallet.passwordPrefsKey);
	}

	@Test
	public void firstRunCreatesTheMasterPasswordAndOpensHome() {
		// The launch intent comes from the manifest and must name SecureWallet.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(SecureWallet.class.getName(), launch.getComponent().getClassName());
		SecureWallet launcher = Robolectric.buildActivity(SecureWallet.class, launch).setup().get();
		// With no password stored, the launcher starts FirstScreen and then SplashActivity, in
		// that order.
		FirstScreen first = next(launcher, FirstScreen.class).get();
		next(launcher, SplashActivity.class);
		View wallet = first.findViewById(R.id.first_screen_button1);
		// The create button stays hidden until the checkbox is ticked.
		assertEquals(View.INVISIBLE, wallet.getVisibility());
		((CheckBox) first.findViewById(R.id.checkBox1)).performClick();
		assertEquals(View.VISIBLE, wallet.getVisibility());
		assertEquals(View.VISIBLE, first.findViewById(R.id.first_screen_button2).getVisibility());

		press(first, R.string.create_wallet);
		CreateMasterPasswordActivity create = next(first, CreateMasterPasswordActivity.class).get();
		type(create, R.id.new_acc_ed1, "my pass");
		type(create, R.id.new_acc_ed2, "my pass");
		press(create, R.string.setup);
		// The stored value must not contain the password, yet it must match it and reject a near
		// miss.
		assertFalse(storedPassword().contains("my pass"));
		assertTrue(Protector.matches("my pass", storedPassword()));
		assertFalse(Protector.matches("my pas", storedPassword()));

		// Each screen's result is passed back in turn. Only then does the launcher open home and
		// finish.
		returnResult(first, create);
		returnResult(launcher, first);
		next(launcher, DisplayGroupActivity.class);
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void mismatchedOrEmptyPasswordsAreNotStored() {
		CreateMasterPasswordActivity create = Robolectric
				.buildActivity(CreateMasterPasswordActivity.class).setup().get();
		type(create, R.id.new_acc_ed1, "one");
		type(create, R.id.new_acc_ed2, "two");
		press(create, R.string.setup);
		assertEquals(create.getString(R.string.incorrect_password), toast());
		type(create, R.id.new_acc_ed1, "");
		type(create, R.id.new_acc_ed2, "");
		press(create, R.string.setup);
		assertEquals(create.getString(R.string.enter_password), toast());
		assertFalse(create.isFinishing());
		// Neither refusal stored anything, so the preference still reads as empty.
		assertEquals("", storedPassword());
	}

	@Test
	public void signInWithTheRightPasswordOpensHome() {
		assertTrue(signIn().get().findViewById(R.id.onlylist).isShown());
	}

	@Test
	public void wrongOrEmptyPasswordDoesNotSignIn() {
		// signIn stores a password first, so the launcher shows its sign-in form.
		signIn();
		SecureWallet launcher = Robolectric.buildActivity(SecureWallet.class).setup().get();
		type(launcher, R.id.editText1, "guess");
		launcher.findViewById(R.id.button1).performClick();
		assertEquals(launcher.getString(R.string.enter_correct_password), toast());
		type(launcher, R.id.editText1, "");
		launcher.findViewById(R.id.button1).performClick();
		assertEquals(launcher.getString(R.string.enter_password), toast());
		// Neither attempt may start an activity or close the launcher.
		assertNull(shadowOf(launcher).getNextStartedActivity());
		assertFalse(launcher.isFinishing());
	}

	@Test
	public void afterAnUpgradeTheNewPasswordIsAskedForAndStored() {
		signIn();
		// A stored versionCode of 0 makes this start count as the first after an upgrade.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("versionCode", 0).commit();
		SecureWallet launcher = Robolectric.buildActivity(SecureWallet.class).setup().get();
		PromptPasswordChange prompt = next(launcher, PromptPasswordChange.class).get();
		next(launcher, SplashActivity.class);
		assertTrue(launcher.isFinishing());
		// The new-password box stays hidden until change_password_now is pressed.
		assertFalse(prompt.findViewById(R.id.editTextNewPassword).isShown());
		press(prompt, R.string.change_password_now);
		assertTrue(prompt.findViewById(R.id.editTextNewPassword).isShown());
		press(prompt, R.string.save_new_password);
		assertEquals(prompt.getString(R.string.enter_password_first), toast());
		type(prompt, R.id.editTextNewPassword, "fresh one");
		press(prompt, R.string.save_new_password);
		assertTrue(Protector.matches("fresh one", storedPassword()));
		next(prompt, DisplayGroupActivity.class);
		// Saving the new password is expected to set the stored versionCode to 1.
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(context).getInt("versionCode", 0));
	}

	@Test
	public void backTwiceOnHomeLeavesAndTheCloseFlagFinishesEveryScreen() {
		ActivityController<DisplayGroupActivity> home = signIn();
		// On home and on the launcher, the first back does not finish the screen; the second one
		// does.
		home.get().onBackPressed();
		assertFalse(home.get().isFinishing());
		home.get().onBackPressed();
		assertTrue(home.get().isFinishing());

		SecureWallet launcher = Robolectric.buildActivity(SecureWallet.class).setup().get();
		launcher.onBackPressed();
		assertFalse(launcher.isFinishing());
		launcher.onBackPressed();
		assertTrue(launcher.isFinishing());

		ActivityController<ConfigActivity> config = Robolectric.buildActivity(ConfigActivity.class).setup();
		// killApp is a static flag, and with it set, resuming ConfigActivity finishes it.
		DisplayGroupActivity.killApp = true;
		assertTrue(back(config).isFinishing());
	}
}
