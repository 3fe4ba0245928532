package com.seldelia.swipe.braveto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import kr.co.gallevel.apppay.common.AppPay;
import kr.co.gallevel.apppay.common.Printer;
import kr.co.gallevel.apppay.common.SimpleTaxCalculator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Main → Setting → company and device settings, saved with Back and read by the payment jobs. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	private Intent started;

	private <T extends Activity> T open(Activity from, Class<T> type) {
		started = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(type, started).setup().get();
	}

	/** Back on an edit screen saves; its caller then gets the result and reloads. */
	private void back(Activity edit, Activity caller) {
		edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(caller).receiveResult(started, Activity.RESULT_CANCELED, null);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void settingsOpenedFromMainTakeEffect() throws Exception {
		AuthTest.registered("1234");
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.gotoSetting(null);
		Setting setting = open(main, Setting.class);
		ViewGroup buttons = (ViewGroup) ((ViewGroup) setting.findViewById(android.R.id.content)).getChildAt(0);

		buttons.getChildAt(0).performClick();
		CompInfo comp = open(setting, CompInfo.class);
		comp.modifyCompinfo(null);
		ModifyCompInfo modComp = open(comp, ModifyCompInfo.class);
		for (int id : new int[] {R.id.textView1, R.id.textView3, R.id.textView4, R.id.textView5}) {
			((TextView) modComp.findViewById(id)).setText("값" + id);
		}
		back(modComp, comp);
		assertEquals("값" + R.id.textView1, text(comp, R.id.textView1));
		assertEquals(text(comp, R.id.textView1), new Printer(comp).shopName);

		buttons.getChildAt(1).performClick();
		DeviceInfo info = open(setting, DeviceInfo.class);
		info.부가세정보수정(null);
		ModifyDeviceInfoTax tax = open(info, ModifyDeviceInfoTax.class);
		((RadioGroup) tax.findViewById(R.id.부가세포함선택그룹)).check(R.id.부가세별도);
		((RadioGroup) tax.findViewById(R.id.끝전처리선택그룹)).check(R.id.절사);
		// a rate over 100 is not saved: Back stays handled on the screen, and other keys go on to the default handling
		((TextView) tax.findViewById(R.id.과세율)).setText("150");
		assertTrue(tax.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)) && !tax.isFinishing());
		assertFalse(tax.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		((TextView) tax.findViewById(R.id.과세율)).setText("5.5");
		back(tax, info);
		// 999 won with VAT added at 5.5 %, truncated: 54 won VAT
		assertEquals(54, new SimpleTaxCalculator(info, 999).getTaxAmount().intValue());

		info.카드리더기설정(null);
		ModifyDeviceInfoCardReader reader = open(info, ModifyDeviceInfoCardReader.class);
		((RadioGroup) reader.findViewById(R.id.카드리더기선택그룹)).check(R.id.빅솔론);
		back(reader, info);
		info.프린터설정(null);
		ModifyDeviceInfoPrinter printer = open(info, ModifyDeviceInfoPrinter.class);
		((RadioGroup) printer.findViewById(R.id.프린터선택그룹)).check(R.id.서로);
		back(printer, info);
		assertEquals("빅솔론", text(info, R.id.방식));
		assertEquals("서로", text(info, R.id.기종));
		assertEquals("SPP-R200", AppPay.getInstance(info).getTypeCardReader());
		assertEquals("SH2000", AppPay.getInstance(info).getTypePrinter());
	}
}
