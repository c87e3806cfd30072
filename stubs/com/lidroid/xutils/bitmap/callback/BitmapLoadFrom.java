// Stand-in for xUtils 2's BitmapLoadFrom (small working replacement; xUtils is not served by any
// registry): where a loaded bitmap came from.
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
	LOCAL, NETWORK
}
