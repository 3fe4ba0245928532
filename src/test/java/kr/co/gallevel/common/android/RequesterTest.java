package kr.co.gallevel.common.android;

import static android.os.Looper.getMainLooper;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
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
	private HttpServer server;
	private String password = "secret";
	private String result;
	private boolean failed;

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
	}

	public void fail(Requester request) {
		failed = true;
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

	private Requester post() throws Exception {
		Requester requester = new Requester(this, this);
		requester.setAsync(new RequestAsyncHandler());
		Map<String, String> params = new HashMap<>();
		params.put("command", "SalesCommand");
		params.put("date", "240102");
		params.put("cash", "11000");
		params.put("card", "4000");
		requester.submitWithParameters(params);
		for (int i = 0; i < 400 && result == null && !failed; i++) {
			Thread.sleep(25);
			shadowOf(getMainLooper()).idle();
		}
		return requester;
	}

	@Test
	public void logsInAgainAndRepeatsTheCommand() throws Exception {
		post();
		assertEquals("{\"status\":\"OK\",\"date\":\"240102\",\"total\":15000}", result);
		assertEquals("[SalesCommand, LoginCommand, SalesCommand]", posted.toString());
	}

	@Test
	public void refusedLoginFails() throws Exception {
		password = "wrong";
		Requester requester = post();
		assertTrue(failed);
		assertNull(result);
		assertEquals("[SalesCommand, LoginCommand]", posted.toString());
		assertTrue(requester.getMessage().startsWith("로그아웃되었습니다."));
	}
}
