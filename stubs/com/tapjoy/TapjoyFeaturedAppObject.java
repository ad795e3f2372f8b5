// Stand-in for Tapjoy's featured app: see TapjoyConnect.
package com.tapjoy;

public class TapjoyFeaturedAppObject
{
}
