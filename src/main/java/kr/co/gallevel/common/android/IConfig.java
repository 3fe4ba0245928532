/*
 * Supplies the server address and stored login; RequesterForKeepLogined reads them on every call.
 */
package kr.co.gallevel.common.android;

/**
 * The app server (https://ip:port/appName/Command) and the credentials used to log in again.
 */
public interface IConfig {
	String getServerIp();

	int getServerPort();

	String getAppName();

	String getUserId();

	String getUserPassword();
}
