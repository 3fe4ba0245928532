package kr.co.gallevel.common.android;

import static android.os.Looper.getMainLooper;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Requester as its caller uses it: posts a command to the app server, which wants a login first. */
@RunWith(RobolectricTestRunner.class)
public class RequesterTest implements IConfig, IRequestObserver {
	private static final String LOGIN_FAIL = "{\"status\":\"LOGIN_FAIL\"}";
	private final List<String> posted = new CopyOnWriteArrayList<>();
	private final List<String> results = new CopyOnWriteArrayList<>();
	private HttpServer server;
	private String password = "secret";
	private String result;
	private boolean failed;
	private Thread failedOn;
	private long delayMillis;

	public String getServerIp() {
		return "127.0.0.1";
	}

	public int getServerPort() {
		return server.getAddress().getPort();
	}

	public String getAppName() {
		return "shop";
	}

	public String getUserId() {
		return "owner";
	}

	public String getUserPassword() {
		return password;
	}

	public void finish(Requester request, String json) {
		result = json;
		results.add(json);
	}

	public void fail(Requester request) {
		failed = true;
		failedOn = Thread.currentThread();
	}

	/** The app server: a command before a good login is answered LOGIN_FAIL. */
	@Before
	public void setUp() throws Exception {
		boolean[] loggedIn = {false};
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/shop/Command", exchange -> {
			Map<String, String> p = new HashMap<>();
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
				String[] kv = pair.split("=", 2);
				p.put(kv[0], URLDecoder.decode(kv[1], UTF_8));
			}
			posted.add(p.get("command"));
			LockSupport.parkNanos(delayMillis * 1000000);
			String reply = LOGIN_FAIL;
			if (p.get("command").equals("LoginCommand")) {
				loggedIn[0] = "owner".equals(p.get("userId")) && "secret".equals(p.get("userPassword"));
				reply = loggedIn[0] ? "{\"status\":\"OK\"}" : LOGIN_FAIL;
			} else if (loggedIn[0]) {
				reply = "{\"status\":\"OK\",\"date\":\"" + p.get("date") + "\",\"total\":" + (Integer.parseInt(p.get("cash")) + Integer.parseInt(p.get("card"))) + "}";
			}
			byte[] body = reply.getBytes(UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/** Posts the command through count Requesters at once and waits for as many results or a failure. */
	private Requester post(int count) throws Exception {
		Requester requester = null;
		Map<String, String> params = new HashMap<>();
		params.put("command", "SalesCommand");
		params.put("date", "240102");
		params.put("cash", "11000");
		params.put("card", "4000");
		for (int n = 0; n < count; n++) {
			requester = new Requester(this, this);
			requester.setAsync(new RequestAsyncHandler());
			requester.submitWithParameters(params);
		}
		for (int i = 0; i < 400 && results.size() < count && !failed; i++) {
			Thread.sleep(25);
			shadowOf(getMainLooper()).idle();
		}
		return requester;
	}

	@Test
	public void logsInAgainAndRepeatsTheCommand() throws Exception {
		post(1);
		assertEquals("{\"status\":\"OK\",\"date\":\"240102\",\"total\":15000}", result);
		assertEquals("[SalesCommand, LoginCommand, SalesCommand]", posted.toString());
	}

	@Test
	public void refusedLoginFails() throws Exception {
		password = "wrong";
		Requester requester = post(1);
		assertTrue(failed);
		assertNull(result);
		assertEquals("[SalesCommand, LoginCommand]", posted.toString());
		assertTrue(requester.getMessage().startsWith("로그아웃되었습니다."));
	}

	@Test
	public void twoRequestsAtOnceBothFinish() throws Exception {
		delayMillis = 200;
		post(2);
		assertFalse(failed);
		assertEquals("[{\"status\":\"OK\",\"date\":\"240102\",\"total\":15000}, {\"status\":\"OK\",\"date\":\"240102\",\"total\":15000}]", results.toString());
	}

	@Test
	public void unreachableServerFailsOnTheMainThread() throws Exception {
		server.stop(0);
		post(1);
		assertTrue(failed);
		assertEquals(Thread.currentThread(), failedOn);
	}
}
