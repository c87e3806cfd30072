/*
 * Tests the home screen under Robolectric for several signed-in stages. Covered are the top card
 * pager and the week strip, typed temperatures, dialogs, shortcuts, syncing, push registration and
 * the expired-token path. The helper home signs in, builds HomeActivity, keeps its controller for
 * lifecycle calls, and waits until a card with a given text exists. page, dialog and texts find
 * content by visible text. Tests change the default time zone and the shared test server's
 * marketing handler, so two @After methods put both back after every test.
 */
package com.calladex.nice.home.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.activate.view.UserLogin;
import com.calladex.nice.calender.view.HaoHaoCalenderActivity;
import com.calladex.nice.device.DeviceStandIn;
import com.calladex.nice.device.model.BindTag;
import com.calladex.nice.device.view.DeviceListActivity;
import com.calladex.nice.device.view.InputDataActivity;
import com.calladex.nice.greendao.TiWenHelper;
import com.calladex.nice.haohaoAI.view.CommunicationActivity;
import com.calladex.nice.haohaoYingyang.view.NewCanEatActivity;
import com.calladex.nice.haohaoYingyang.view.NutritionRecordResultActivity;
import com.calladex.nice.haohaoYingyang.view.YingYangChaXun;
import com.calladex.nice.sport.view.SportMainActivity;
import com.calladex.nice.userInfo.view.MeActivity;
import com.calladex.nice.utils.LanguageUtil;
import com.calladex.nice.other.WebviewActivity;
import com.calladex.nice.setting.view.MigrateActivity;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import server.NiceServer;
import com.google.gson.JsonObject;
import android.support.v4.content.LocalBroadcastManager;
import com.calladex.engine.dataSave.SharedPreferencesUtil;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	/**
	 * Set only by home(). Tests that build HomeActivity directly leave it unset and must not use
	 * it.
	 */
	private ActivityController<HomeActivity> controller;
	/**
	 * JUnit makes a new instance for each test, so this holds the zone from before that test
	 * changed it.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	private HomeActivity home(String stage, String cardText) {
		TestServer.signIn(stage);
		controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = controller.get();
		// Cards are filled asynchronously, so the wait polls until one of them carries the given
		// text.
		TestServer.waitFor(() -> page(home, cardText) != null);
		return home;
	}

	/** The page of the home card that shows this text. */
	static View page(HomeActivity home, String text) {
		// Only direct children of the pager are checked, and the first page whose visible texts
		// contain the whole text wins. A missing pager or no match gives null, which callers poll
		// on.
		ViewGroup pager = home.findViewById(R.id.hometop3);
		for (int i = 0; pager != null && i < pager.getChildCount(); i++) {
			if (texts(pager.getChildAt(i)).contains(text)) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}

	/** The showing dialog with this text. */
	static Dialog dialog(String text) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// The shown-dialog list also keeps dismissed dialogs, so only one still showing
			// counts.
			if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) {
				return d;
			}
		}
		return null;
	}

	/**
	 * Unlike NiceHealthDataTest.collect, this keeps empty texts and returns a new list. It also
	 * skips every subtree that is not VISIBLE, and contains() on the result matches whole texts
	 * only.
	 */
	static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts;
	}

	/** Taps a day of the week strip. */
	private static void pickDay(HomeActivity home, LocalDate day) {
		ViewGroup strip = home.findViewById(R.id.vp_calendar);
		// Pages are searched in child order for a touchable TextView whose text is the
		// day-of-month number. The first match is clicked, so a number shown on two pages picks
		// the earlier page.
		for (int i = 0; i < strip.getChildCount(); i++) {
			for (View v : strip.getChildAt(i).getTouchables()) {
				if (v instanceof TextView && ((TextView) v).getText().toString().equals(String.valueOf(day.getDayOfMonth()))) {
					v.performClick();
					return;
				}
			}
		}
		throw new AssertionError("no day " + day);
	}

	@Test
	public void pregnantHomeShowsWeekAndBabySizeAndPagesToAPickedDay() {
		// Due in 120 days: 281 - 120 = 161 days = 23 weeks, baby 289 mm.
		HomeActivity home = home("2", "23 weeks");
		// Today's page must show the baby size 289 and the 120 days left.
		List<String> today = texts(page(home, "23 weeks"));
		assertTrue(today.contains("289"));
		assertTrue(today.contains("120"));
		// The page for the day before already exists: 161 − 1 = 160 days, which is 22 weeks + 6
		// days.
		assertNotNull(page(home, "22 weeks+6 days"));

		// Picking yesterday builds the page before it, 159 days or 22 weeks + 5 days. Yesterday's
		// page counts 121 days left, and the back-to-today button appears.
		pickDay(home, LocalDate.now().minusDays(1));
		TestServer.waitFor(() -> page(home, "22 weeks+5 days") != null);
		assertTrue(texts(page(home, "22 weeks+6 days")).contains("121"));
		assertTrue(home.findViewById(R.id.iv_back_today).isShown());
	}

	@Test
	public void temperatureTypedFromTheCardShowsOnIt() {
		// Only a reading taken from 04:00 to 13:59 is the day's basal temperature (TiWenHelper): the
		// test runs in the time zone where it is nine in the morning now.
		int offset = 9 - LocalTime.now(ZoneOffset.UTC).getHour();
		// Below −12 there is no zone, so 24 is added: 23:00 UTC gives −14 + 24 = +10, which is
		// 09:00 local on the next day. %+03d prints the sign and two digits, such as "+09" or
		// "-05".
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset < -12 ? offset + 24 : offset)));
		HomeActivity home = home("0", "Chance of pregnancy today");
		// The card's shortcuts show their words.
		assertTrue(texts(page(home, "Chance of pregnancy today")).containsAll(Arrays.asList("Add record", "Assistant", "Measuring tips", "Close", "Animate")));
		// A day to come can't be recorded yet: the card says so.
		pickDay(home, LocalDate.now().plusDays(1));
		TestServer.waitFor(() -> page(home, "Chance of pregnancy that day") != null);
		// The back-to-today button returns the pager to today, whose card is then awaited.
		home.findViewById(R.id.iv_back_today).performClick();
		TestServer.waitFor(() -> page(home, "Chance of pregnancy today") != null);

		page(home, "Chance of pregnancy today").findViewById(R.id.iv_add_data).performClick();
		// The card's add button must start InputDataActivity, which is built from that captured
		// intent.
		Intent input = shadowOf(home).getNextStartedActivity();
		assertEquals(InputDataActivity.class.getName(), input.getComponent().getClassName());
		InputDataActivity entry = Robolectric.buildActivity(InputDataActivity.class, input).setup().get();
		EditText value = entry.findViewById(R.id.et_input);
		// 101.2 in Fahrenheit is rejected with the out-of-range dialog, and the entry screen stays
		// open.
		value.setText("101.2");
		entry.findViewById(R.id.but_finish).performClick();
		assertNotNull(dialog(entry.getString(R.string.input_out_range_bbt_f)));
		// 97.9 is accepted, and saving is taken as done once the entry screen starts another
		// activity.
		value.setText("97.9");
		entry.findViewById(R.id.but_finish).performClick();
		TestServer.waitFor(() -> shadowOf(entry).peekNextStartedActivity() != null);

		// Pausing and resuming the home makes it show the new reading, written with two decimals
		// as 97.90.
		controller.pause().resume();
		TestServer.waitFor(() -> page(home, "97.90") != null);
	}

	@Test
	public void closesOnAPhoneWithoutBluetoothLe() {
		// With Bluetooth LE reported missing, the test passes as long as setup and the pause, stop
		// and destroy calls throw nothing.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
		home("3", "60");
		controller.pause().stop().destroy();
	}

	@Test
	public void migrationNoticeOpensItsPage() {
		HomeActivity home = home("3", "60");
		// Both the notice's confirm button and the tv_migrate view must open MigrateActivity.
		Dialog notice = dialog(home.getString(R.string.migrate_desc));
		notice.findViewById(R.id.dialog_two_yes).performClick();
		assertEquals(MigrateActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.tv_migrate).performClick();
		assertEquals(MigrateActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void marketingPopupAndDrawerShop() throws Exception {
		HomeActivity home = home("3", "60");
		// The promotion dialog comes from the marketing response; confirming it opens
		// WebviewActivity with the shop page in the "url" extra.
		TestServer.waitFor(() -> dialog("Spring offer: thermometer strips half price") != null);
		dialog("Spring offer: thermometer strips half price").findViewById(R.id.dialog_two_yes).performClick();
		Intent web = shadowOf(home).getNextStartedActivity();
		assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://127.0.0.1/shop/spring.html", web.getStringExtra("url"));

		// The side menu entry and its badge text come from the same response. Tapping it sends an
		// ACTION_VIEW intent for the shop index page.
		assertEquals("Shop", ((TextView) home.findViewById(R.id.comper_shop_content)).getText().toString());
		assertEquals("New", ((TextView) home.findViewById(R.id.comper_shop_subscript_content)).getText().toString());
		home.findViewById(R.id.comper_shop_content).performClick();
		Intent browser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://127.0.0.1/shop/index.html", browser.getDataString());

		// Shop item links open the item in the shop's app when it is installed.
		NiceServer server = TestServer.start();
		// The fixture JSON is edited so both entries use action_type 3 with item links. Then
		// getMarketing is set to answer with it; restoreMarketing undoes this after the test.
		JsonObject market = server.content("home-marketing.json").getAsJsonObject();
		market.getAsJsonObject("home_page_layer").addProperty("action_type", 3);
		market.getAsJsonObject("home_page_layer").addProperty("url", "https://item.jd.com/100012345.html");
		market.getAsJsonObject("sidemenu_entry").addProperty("action_type", 3);
		market.getAsJsonObject("sidemenu_entry").addProperty("url", "https://item.taobao.com/item/5566.html");
		server.replace("WomanHealth", "getMarketing", call -> market);
		// Each shop app's package is registered with the shadow PackageManager so the app finds it
		// installed.
		for (String app : new String[] {"com.jingdong.app.mall", "com.taobao.taobao"}) {
			android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
			info.packageName = app;
			info.applicationInfo = new android.content.pm.ApplicationInfo();
			info.applicationInfo.packageName = app;
			shadowOf(home.getPackageManager()).installPackage(info);
		}
		// Clears the shown-dialog list so dialog() cannot return the first home's promotion.
		ShadowDialog.reset();
		HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
		TestServer.waitFor(() -> dialog("Spring offer: thermometer strips half price") != null);
		dialog("Spring offer: thermometer strips half price").findViewById(R.id.dialog_two_yes).performClick();
		// With the app present, the layer link becomes an app deep link. Its JSON carries the
		// skuId taken from the item path, with quotes percent-encoded as %22.
		String jd = shadowOf(again).getNextStartedActivity().getDataString();
		assertTrue(jd, jd.startsWith("openapp.jdmobile://") && jd.contains("%22skuId%22:%22100012345%22"));
		again.findViewById(R.id.comper_shop_content).performClick();
		// The side menu link becomes the shop app's own scheme with the item id 5566 as a query
		// parameter.
		assertEquals("taobao://item.taobao.com/item.htm?id=5566", shadowOf(again).getNextStartedActivity().getDataString());
	}

	@After
	public void restoreTimeZone() {
		// Runs after every test, including those that never changed the zone.
		TimeZone.setDefault(zone);
	}

	@After
	public void restoreMarketing() {
		// Puts back a handler that serves the unchanged fixture file, so later tests see the
		// default promotion.
		final NiceServer server = TestServer.start();
		server.replace("WomanHealth", "getMarketing", call -> server.content("home-marketing.json"));
	}

	@Test
	public void updateIsOfferedOnTheFirstVisitOfTheDayOnly() {
		HomeActivity home = home("3", "60");
		String title = home.getString(R.string.find_new_software_version);
		TestServer.waitFor(() -> dialog(title) != null);
		// Confirming the update offer opens the store details page for the app's package.
		dialog(title).findViewById(R.id.dialog_two_yes).performClick();
		assertEquals("market://details?id=com.calladex.nice", shadowOf(home).getNextStartedActivity().getDataString());

		ShadowDialog.reset();
		HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The promotion dialog showing on the second home means startup dialogs have run, so the
		// update offer's absence is meaningful.
		TestServer.waitFor(() -> dialog("Spring offer: thermometer strips half price") != null);
		assertNull(dialog(title));
	}

	/**
	 * Clicks the view and returns the started activity's class name, or null when the click
	 * started nothing.
	 */
	private static String opened(HomeActivity home, int id) {
		home.findViewById(id).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void shortcutsOpenTheirScreensAndSportAsksForADevice() {
		HomeActivity home = home("0", "Chance of pregnancy today");
		List<String> shown = TestServer.visibleTexts(home);
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList(
				"Can I eat?", "Check foods", "Meal record", "Exercise", "Me", "Calendar")));
		assertEquals(HaoHaoCalenderActivity.class.getName(), opened(home, R.id.home_calendar));
		assertEquals(NewCanEatActivity.class.getName(), opened(home, R.id.yingyang_can_eat_new));
		assertEquals(NutritionRecordResultActivity.class.getName(), opened(home, R.id.yingyang_jilu_new));
		assertEquals(YingYangChaXun.class.getName(), opened(home, R.id.yingyang_chaxun_new));
		((View) home.findViewById(R.id.home_calendar).getParent().getParent()).findViewById(R.id.rl_me).performClick();
		assertEquals(MeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// No device bound: sport asks to bind one first.
		assertNull(opened(home, R.id.yundong_rl));
		dialog(home.getString(R.string.device_not_bind_text)).findViewById(R.id.dialog_two_yes).performClick();
		assertEquals(DeviceListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		com.calladex.nice.device.model.DeviceInfoDatesBean bound = new com.calladex.nice.device.model.DeviceInfoDatesBean();
		bound.setMacByy("C8:FD:19:00:00:01");
		// Storing device info with a MAC under these preference keys is enough for the sport
		// shortcut to open SportMainActivity.
		SharedPreferencesUtil.put("object2", "DEVICE_INFO_DATES", bound);
		assertEquals(SportMainActivity.class.getName(), opened(home, R.id.yundong_rl));
	}

	@Test
	public void offlineTemperaturesArePushedWhenHomeOpens() {
		NiceServer.User user = TestServer.signIn("0");
		TiWenHelper.setTiWenDate(System.currentTimeMillis() / 1000 - 86400, 36.5f, 1, 0, true);
		// The reading from one day back starts as the only unsynced temperature.
		assertEquals(1, TiWenHelper.getNotSyncTemperatureData().size());
		Robolectric.buildActivity(HomeActivity.class).setup();
		// Opening home pushes it. The local unsynced list empties, and the server user's first
		// temperature carries 36.5.
		TestServer.waitFor(() -> TiWenHelper.getNotSyncTemperatureData().isEmpty());
		assertEquals("36.5", user.data.getAsJsonArray("temperature").get(0).getAsJsonObject().get("tiwen").getAsString());
	}

	@Test
	public void boundThermometersStoredReadingsAreSyncedWhenHomeOpens() {
		NiceServer.User user = TestServer.signIn("0");
		DeviceStandIn.phone();
		LocalDate day1 = LocalDate.now().minusDays(2);
		LocalDate day2 = LocalDate.now().minusDays(1);
		// Firmware 2.1, then two stored readings taken at 07:00: 36.40 and 36.60 °C.
		DeviceStandIn thermometer = new DeviceStandIn("BBTX01", "C8:FD:19:00:00:01")
				.answer("AA0687", "a5039a").answer("AA038E", "a5077e00000015")
				.answer("AA0381", "a5049402", String.format("a50b9501%02x%02x%02x07000e38", day1.getYear() - 2000,
						day1.getMonthValue(), day1.getDayOfMonth()), String.format("a50b9502%02x%02x%02x07000e4c",
						day2.getYear() - 2000, day2.getMonthValue(), day2.getDayOfMonth()));
		DeviceStandIn.bindOnServer(1, thermometer.mac);

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		View banner = home.findViewById(R.id.update_rl);
		// The sync banner must show the success text. The app must also have written the AA038A
		// command to the thermometer.
		TestServer.waitFor(() -> texts(banner).contains(home.getString(R.string.sync_success)));
		assertTrue(thermometer.written.contains("AA038A"));
		TestServer.waitFor(() -> TiWenHelper.getNotSyncTemperatureData().isEmpty());
		// Each day's local record holds its reading, matched within 0.001 to allow for float
		// rounding.
		com.calladex.nice.greendao.Temperature bbt = TiWenHelper.getTemperatureByDate(day2.toString());
		assertEquals(36.6f, bbt.getTiwen(), 0.001f);
		assertEquals(36.4f, TiWenHelper.getTemperatureByDate(day1.toString()).getTiwen(), 0.001f);
		String saved = "";
		// Finds the server record whose stid matches the local one and joins its date and value.
		// If none matches, saved stays empty and the assert fails.
		for (com.google.gson.JsonElement r : user.data.getAsJsonArray("temperature")) {
			if (r.getAsJsonObject().get("stid").getAsLong() == bbt.getStid()) {
				saved = r.getAsJsonObject().get("cdate").getAsString() + " " + r.getAsJsonObject().get("tiwen").getAsString();
			}
		}
		assertEquals(day2 + " 36.6", saved);
		// Yesterday's page shows its reading in °F; the banner closes on its own.
		TestServer.waitFor(() -> page(home, "97.88") != null && !banner.isShown());
	}

	@Test
	public void pushAliasIsTheUserAndAnUnknownMessageLeavesNoMark() {
		// The language record is set to 1, as in the Chinese-home tests below.
		LanguageUtil.setRecordInteger(1);
		NiceServer.User user = TestServer.signIn("3");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The push alias stored in the "jpush" preferences must be the signed-in user's uid.
		assertEquals(user.uid, home.getSharedPreferences("jpush", 0).getString("alias", null));
		LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("new_msg_received_action").putExtra("msgId", "1"));
		// An always-true condition only lets pending work run once. After that, an unknown message
		// id must leave the message mark hidden.
		TestServer.waitFor(() -> true);
		assertFalse(home.findViewById(R.id.msg_tips).isShown());
	}

	@Test
	public void chineseHomeResumedAgainLeavesNoMessageReceiverAfterDestroy() {
		LanguageUtil.setRecordInteger(1);
		// A fresh manager: homes of earlier tests, never destroyed, keep theirs registered.
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
		TestServer.signIn("3");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().pause().resume().destroy().get();
		// sendBroadcast returns false when no receiver matches. So the second registration from
		// resume must also be removed by destroy.
		assertFalse(LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("new_msg_received_action")));
	}

	@Test
	public void afterTheFirstBindChineseHomeOffersTheService() {
		LanguageUtil.setRecordInteger(1);
		TestServer.signIn("0");
		// Marks the first bind, after which the home shows the consult dialog.
		BindTag.bindZyy();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		dialog(home.getString(R.string.consult_tips)).findViewById(R.id.dialog_two_yes).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(CommunicationActivity.class.getName(), next.getComponent().getClassName());
		// Confirming opens CommunicationActivity on tab 1 and clears the first-bind mark, so the
		// offer is not repeated.
		assertEquals(1, next.getIntExtra("tab", 0));
		assertFalse(BindTag.firstBind());
	}

	@Test
	public void anExpiredTokenSendsTheUserToLogIn() {
		TestServer.signIn("0");
		TiWenHelper.setTiWenDate(System.currentTimeMillis() / 1000, 36.5f, 1, 1, true);
		// The stored token is replaced so the server rejects it when the home opens.
		SharedPreferencesUtil.put("config", "OAUTH_TOKEN", "expired");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The login screen is started through the application, so it is read from the
		// application's shadow. After that, no local temperature record remains.
		TestServer.waitFor(() -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals(UserLogin.class.getName(),
				shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, TiWenHelper.getCount());
	}
}
