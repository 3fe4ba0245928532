/*
 * Compares the installed app's version with one scraped from a web page and reports one of three
 * results to the observer. The constructor reads versionName and versionCode from the package
 * manager, falling back to an empty name and code 0. Each of the two entry points sets
 * myserverCheck and then issues an asynchronous GET. finish reads that flag to choose the parser,
 * so it must still hold the value of the request being answered. A failed request, or a page
 * without the expected markers, reports 버전얻기실패 with an empty version.
 */
package kr.co.gallevel.common.android;

import android.content.Context;
import android.content.pm.PackageInfo;

public class VersionCheck implements IURLRequestObserver {
	public static enum Result {
		버전같음, 버전다름, 버전얻기실패
	}

	private Context context;
	private IVersionCheckObserver observer;
	private String version;
	private int versionCode;

	private RequestAsyncHandler handler;
	private URLRequester requester;
	private Boolean myserverCheck;

	public VersionCheck(Context context, IVersionCheckObserver observer) {
		this.context = context;
		this.observer = observer;
		myserverCheck = false;

		handler = new RequestAsyncHandler();

		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = info.versionName;
			versionCode = info.versionCode;
		} catch (Exception e) {
			version = "";
			versionCode = 0;
		}
	}

	public void 최신버전여부확인실행() {
		// False selects the Google Play page parser in finish.
		myserverCheck = false;
		requester = new URLRequester(this);
		requester.setAsync(handler);
		requester.setMethod("GET");
		// The store detail page for this app's own package.
		String 파라미터 = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
		requester.submitWithUrl(파라미터, null);
	}

	@Override
	public void finish(URLRequester request, String result) {
		if (myserverCheck) {
			// The server page must hold "<package>:" before the version name and
			// "<package>.versioncode:" before the version code, each ending at "</p>". For
			// example, " 1.2 </p>" after the first marker yields "1.2".
			String[] gap = result.split(context.getPackageName() + ":");
			String[] gap2 = result.split(context.getPackageName() + ".versioncode:");
			if (gap.length > 1 && gap2.length > 1) {
				gap = gap[1].split("</p>");
				gap2 = gap2[1].split("</p>");

				String 버전 = gap[0].trim();
				// A code that is not a number throws NumberFormatException out of finish.
				int 버전코드 = Integer.parseInt(gap2[0].trim());
				if (버전.equals(version)) {
					observer.result(Result.버전같음, 버전);
				} else {
					// A different name still counts as the same when the server code is lower. For
					// example, server 5 against installed 7 gives 버전같음, while equal codes with
					// different names give 버전다름.
					if (버전코드 < versionCode) {
						observer.result(Result.버전같음, 버전);
					} else {
						observer.result(Result.버전다름, 버전);
					}
				}
			} else {
				observer.result(Result.버전얻기실패, "");
			}
		} else {
			// Only the name is compared here: the text between the softwareVersion dd tag and the
			// next "</dd>".
			String[] gap = result.split("<dd itemprop=\"softwareVersion\">");
			if (gap.length > 1) {
				String 버전 = gap[1].split("</dd>")[0].trim();
				if (버전.equals(version)) {
					observer.result(Result.버전같음, 버전);
				} else {
					observer.result(Result.버전다름, 버전);
				}
			} else {
				observer.result(Result.버전얻기실패, "");
			}
		}
	}

	@Override
	public void fail(URLRequester request) {
		observer.result(Result.버전얻기실패, "");
	}

	public void 서버최신버전확인() {
		myserverCheck = true;
		requester = new URLRequester(this);
		requester.setAsync(handler);
		requester.setMethod("GET");
		// The system property "version.url" overrides the default address.
		String 파라미터 = System.getProperty("version.url", "http://www.vendor.example/checkversion.html");
		requester.submitWithUrl(파라미터, null);
	}
}
