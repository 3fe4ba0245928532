// Stand-in for the payment host that Test.java sends to: starts a VanServer on a free local port, points
// Test.java at it through van.ip / van.port, runs Test.main (default package, so by reflection) and stops it.
package host;

public class RunTest {
	public static void main(String[] args) throws Exception {
		VanServer van = new VanServer(0).start();
		System.setProperty("van.ip", "127.0.0.1");
		System.setProperty("van.port", "" + van.getPort());
		try {
			Class.forName("Test").getMethod("main", String[].class).invoke(null, (Object) args);
		} finally {
			van.close();
		}
	}
}
