/*
 * Walks through the password screens. PWSet takes the same password twice, stores it, sets
 * authDone and opens Login, which accepts only that password before starting Main. A wrong
 * password at Login shows a toast, starts nothing and empties the field. Two different entries at
 * PWSet show an alert and store nothing. Each test starts from AuthTest.registered(null).
 */
package com.seldelia.swipe.braveto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** PWSet → Login → Main: the password is set twice, then checked at login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * Fills editText1, and fills editText2 only when pw2 is given, because Login has a single
	 * field.
	 */
	private static void type(android.app.Activity a, String pw1, String pw2) {
		((EditText) a.findViewById(R.id.editText1)).setText(pw1);
		if (pw2 != null) {
			((EditText) a.findViewById(R.id.editText2)).setText(pw2);
		}
	}

	@Before
	public void setUp() throws Exception {
		AuthTest.registered(null);
	}

	@Test
	public void passwordSetThenLoginChecksIt() throws Exception {
		PWSet set = Robolectric.buildActivity(PWSet.class).setup().get();
		type(set, "2580", "2580");
		((EditText) set.findViewById(R.id.editText2)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		SharedPreferences prefs = set.getSharedPreferences(PWSet.USER_PREFERENCES, 0);
		assertTrue(prefs.getBoolean("authDone", false));
		Login login = (Login) CardPayTest.next(set);
		assertTrue(set.isFinishing());

		// 0852 is the stored 2580 reversed, so Login must reject it.
		type(login, "0852", null);
		login.gotoMain(null);
		assertEquals("비밀번호가 틀립니다.\n다시 입력해 주세요.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		// After a rejected password, the field is expected to be empty again.
		assertEquals("", CardPayTest.text(login, R.id.editText1));

		type(login, "2580", null);
		((EditText) login.findViewById(R.id.editText1)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(Main.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void differentPasswordsAreRefused() {
		PWSet set = Robolectric.buildActivity(PWSet.class).setup().get();
		type(set, "2580", "2581");
		// Calls pwCheck directly with a null View, in place of a button click.
		set.pwCheck(null);
		assertEquals("비밀번호가 일치하지 않습니다.\n다시 입력해 주십시오.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(set.getSharedPreferences(PWSet.USER_PREFERENCES, 0).contains("passWord"));
		assertNull(shadowOf(set).getNextStartedActivity());
	}
}
