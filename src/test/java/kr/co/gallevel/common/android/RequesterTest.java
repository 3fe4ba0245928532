package kr.co.gallevel.common.android;

import static android.os.Looper.getMainLooper;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/** Requester as its caller uses it: posts a command to the app server, which wants a login first. */
@RunWith(RequesterTest.Runner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's own TLS, which takes javax.net.ssl.trustStore
public class RequesterTest implements IConfig, IRequestObserver {
	/** Takes org.apache.http whole from httpclient, as the phone's legacy library is one whole, not partly from android-all. */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> test) throws InitializationError {
			super(test);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("org.apache.http.").build();
		}
	}

	private static final String LOGIN_FAIL = "{\"status\":\"LOGIN_FAIL\"}";
	private final List<String> posted = new CopyOnWriteArrayList<>();
	private final List<String> results = new CopyOnWriteArrayList<>();
	private HttpsServer server;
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

	/** The app server's key for 127.0.0.1, made once by the JDK's keytool; the client trusts it as its trust store. */
	private static final File KEYS = new File(System.getProperty("java.io.tmpdir"), "requester-test-" + ProcessHandle.current().pid() + ".p12");

	private static SSLContext serverTls() throws Exception {
		if (!KEYS.exists()) {
			new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "shop", "-keyalg", "RSA",
					"-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-validity", "2", "-storetype", "PKCS12",
					"-keystore", KEYS.getPath(), "-storepass", "secret").inheritIO().start().waitFor();
			KEYS.deleteOnExit();
		}
		System.setProperty("javax.net.ssl.trustStore", KEYS.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "secret");
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(KEYS)) {
			keys.load(in, "secret".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
		kmf.init(keys, "secret".toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
		tls.init(kmf.getKeyManagers(), null, null);
		return tls;
	}

	/** The app server, over https: a command before a good login is answered LOGIN_FAIL. */
	@Before
	public void setUp() throws Exception {
		boolean[] loggedIn = {false};
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(serverTls()));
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
