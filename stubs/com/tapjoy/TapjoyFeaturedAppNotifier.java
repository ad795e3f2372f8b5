// Stand-in for Tapjoy's featured app callback: see TapjoyConnect.
package com.tapjoy;

public interface TapjoyFeaturedAppNotifier
{
	void getFeaturedAppResponse(TapjoyFeaturedAppObject featuredApp);

	void getFeaturedAppResponseFailed(String error);
}
