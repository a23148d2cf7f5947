package com.evtanix.plat.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.evtanix.android.component.Browser;
import com.evtanix.optimize.*;
import com.evtanix.plat.android.ShanxiSecurity.R;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.net.*;
import java.time.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	static final String BEAT = "type=2 version=17", ST = "type=4 version=17 17=";
	Hexin hexin;
	CommunicationService service;
	PushService push;
	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void start() throws Exception {
		PushService.releaseInstance();
		hexin = StandIn.start("page_jinhuijinrong");
		int taken = packets().length();
		service = Robolectric.buildService(CommunicationService.class, shadowOf(hexin).getNextStartedService()).create().get();
		push = PushService.getInstance();
		assertTrue(StandIn.waitFor(() -> packets().length() > taken && packets().endsWith(BEAT)));
	}

	static String packets() {
		try {
			return new String(new URL(System.getProperty("trade_server") + "/packet").openStream().readAllBytes(), "UTF-8");
		} catch (Exception e) {
			return e.toString();
		}
	}

	/** Queues a push (' for "), fetches it with a heartbeat; the statuses of the next one. */
	String serverPush(long id, String query, String item) throws Exception {
		URLConnection c = new URL(System.getProperty("trade_server") + "/push" + query).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("{'pushid':" + id + ",'synctype':" + item + "}").replace("'", "\"").getBytes("UTF-8"));
		c.getInputStream().close();
		beat();
		PushService.sendAck(id);
		StandIn.waitFor(() -> packets().endsWith("16=" + id));
		return beat();
	}

	String beat() throws Exception {
		int before = packets().length();
		push.sendHeartbeat(false);
		StandIn.waitFor(() -> packets().length() > before);
		return packets().substring(before).trim();
	}

	@Test
	public void heartbeatRunsUntilStopped() throws Exception {
		assertNotNull(shadowOf(service).getLastForegroundNotification());
		ShadowAlarmManager alarms = shadowOf((AlarmManager) service.getSystemService(Context.ALARM_SERVICE));
		service.onStartCommand(shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent(), 0, 2);
		assertTrue(StandIn.waitFor(() -> packets().endsWith(BEAT + "\n" + BEAT)));
		assertTrue(push.stopPush(false));
		assertNull(alarms.getNextScheduledAlarm());
		push.stopPush(true);
		assertTrue(StandIn.waitFor(() -> packets().endsWith("type=3 version=17")));
	}

	@Test
	public void statusesSurviveARestartAndTravelOnce() throws Exception {
		push.updatePushStatus(101, 2);
		push.updatePushStatus(102, 5);
		PushService.releaseInstance();
		service.onCreate();
		push = PushService.getInstance();
		StandIn.waitFor(() -> packets().contains("17=10"));
		assertTrue(packets().matches("(?s).*17=(101:2,102:5|102:5,101:2)"));
		assertEquals(BEAT, beat());
	}

	@Test
	public void backgroundPushNotifiesAndOpensTheStock() throws Exception {
		push.clearForegroundContext();
		assertEquals(ST + "201:3", serverPush(201, "", "0,'contenttype':2,'stockcode':'600036','content':'{\\'id\\':\\'n1\\',\\'ct\\':1,\\'cn\\':{}}'"));
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()
				.stream().filter(x -> "n1".equals(x.tickerText)).findFirst().get();
		ShadowLog.clear();
		Robolectric.buildActivity(Hexin.class, shadowOf(n.contentIntent).getSavedIntent()).setup();
		assertTrue(ShadowLog.getLogsForTag("Hexin").get(0).msg.contains("2205"));
		assertEquals(1, app.getSharedPreferences("statistics", 0).getInt("push__1", 0));
	}

	@Test
	public void contentTypeOneSplitsAndVersionsAreChecked() throws Exception {
		serverPush(202, "", "0,'contenttype':1,'content':'涨停\\u0000s1&x=1'");
		assertEquals("涨停", push.getMessageByPushId("202").getContent());
		assertEquals("s1", push.getMessageByPushId("202").getSeq());
		assertEquals(ST + "203:1", serverPush(203, "", "0,'contenttype':1,'content':'no seq'"));
		assertNull(push.getMessageByPushId("203"));
		assertEquals(BEAT, serverPush(204, "?version=33", "0,'contenttype':0,'content':'x'"));
		assertEquals(ST + "205:5", serverPush(205, "?version=20", "0,'contenttype':0,'content':'x'"));
	}

	@Test
	public void newsInFrontShowsOneDialogThatOpensTheList() throws Exception {
		int[] updates = {0};
		push.addListener(() -> updates[0]++);
		String news = "3,'contenttype':2,'content':'{\\'id\\':\\'n9\\',\\'ct\\':1,\\'cn\\':{}}'";
		assertEquals(ST + "301:4", serverPush(301, "", news));
		assertEquals(ST + "301:1", serverPush(301, "", news));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertEquals(1, updates[0]);
		ShadowLog.clear();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
		assertTrue(ShadowLog.getLogsForTag("Hexin").get(0).msg.contains("2103"));
	}

	@Test
	public void afterAPushOpenedHexinClosesTheHexinInFrontTakesThePushes() throws Exception {
		ActivityController<Hexin> first = Robolectric.buildActivity(Hexin.class, hexin.getIntent()).setup().pause();
		serverPush(701, "", "0,'contenttype':2,'stockcode':'600036','content':'{\\'id\\':\\'n7\\',\\'ct\\':1,\\'cn\\':{}}'");
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()
				.stream().filter(x -> "n7".equals(x.tickerText)).findFirst().get();
		ActivityController<Hexin> second = Robolectric.buildActivity(Hexin.class, shadowOf(n.contentIntent).getSavedIntent()).setup();
		second.get().onBackPressed();
		second.pause();
		first.resume();
		second.stop().destroy();
		assertEquals(ST + "702:4", serverPush(702, "", "0,'contenttype':2,'content':'{\\'id\\':\\'n8\\',\\'ct\\':1,\\'cn\\':{}}'"));
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
		Browser centre = (Browser) ((ViewGroup) first.get().findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(shadowOf(centre).getLastLoadedUrl().contains("msgid=702"));
	}

	@Test
	public void newsThatIsNotJsonIsStoredAndAnswered() throws Exception {
		assertEquals(ST + "351:5", serverPush(351, "", "0,'contenttype':2,'content':'not json'"));
		assertEquals("not json", push.getMessageByPushId("351").getContent());
	}

	@Test
	public void dailyCapDropsThePush() throws Exception {
		for (int i = 0; i < 500; i++) {
			push.insertMessage("m", "", "", 0, 0, 1, 9000 + i);
		}
		assertEquals(ST + "401:0", serverPush(401, "", "0,'contenttype':0,'content':'x'"));
	}

	@Test
	public void xiaomiPushesAreStoredAndOpened() throws Exception {
		MiPushMessage mi = new MiPushMessage();
		mi.setContent("{\"id\":501,\"alert\":\"到期\",\"msgtype\":0}");
		push.processXiaomiPush(mi, service);
		assertEquals("到期", push.getMessageByPushId("501").getContent());
		PushService.releaseInstance();
		mi.setContent("{\"id\":502,\"alert\":\"到期\",\"msgtype\":2}");
		PushService.getInstance().processXiaomiPush(mi, app);
		Hexin opened = Robolectric.buildActivity(Hexin.class, shadowOf(app).getNextStartedActivity()).setup().get();
		Browser centre = (Browser) ((ViewGroup) opened.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(shadowOf(centre).getLastLoadedUrl().contains("msgid=502"));
		int shown = ShadowDialog.getShownDialogs().size();
		PushService.releaseInstance();
		PushService.getInstance().setForegroundContext(opened);
		mi.setContent("{\"id\":503,\"alert\":\"中签\",\"msgtype\":0}");
		PushService.getInstance().processXiaomiPush(mi, app);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void savedOnceReadAndExpired() throws Exception {
		push.saveMessage(new PushRecord("601", "c", "", "", 0, 0));
		push.saveMessage(new PushRecord("601", "c", "", "", 0, 0));
		assertEquals(1, push.getTodayMessageCount());
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("push.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		long cutoff = LocalDate.now().minusDays(2).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
		push.insertMessage("old", "", "", 0, 0, 0, 602);
		int id = push.insertMessage("kept", "", "", 0, 0, 0, 603);
		db.execSQL("UPDATE push_message SET time = ? - 602 + pushid WHERE pushid > 601", new Object[] { cutoff });
		push.markRead(id);
		push.init(service);
		assertNull(push.getMessageByPushId("602"));
		assertEquals("kept", push.getMessageById(id).getContent());
		assertEquals("2", DatabaseUtils.stringForQuery(db, "SELECT SUM(flag) FROM push_message", null));
		db.close();
	}

	@Test
	public void foregroundAndNetworkReturn() throws Exception {
		assertSame(hexin, push.getForegroundContext());
		Robolectric.buildActivity(Hexin.class).setup().pause();
		assertNull(push.getForegroundContext());
		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		app.sendBroadcast(new Intent(change).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
		push.stopPush(true);
		app.sendBroadcast(change);
		assertTrue(StandIn.waitFor(() -> packets().endsWith(BEAT)));
	}
}
