/*
 * Single callback receiving a VersionCheck outcome together with a version string.
 */
package kr.co.gallevel.common.android;

public interface IVersionCheckObserver {
	void result(VersionCheck.Result result, String version);
}
