// Stand-in for Tapjoy's video ad callback: see TapjoyConnect.
package com.tapjoy;

public interface TapjoyVideoNotifier
{
	void videoReady();

	void videoError(int statusCode);

	void videoComplete();
}
