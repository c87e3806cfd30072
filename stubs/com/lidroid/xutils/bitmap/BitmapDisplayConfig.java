// Stand-in for xUtils 2's BitmapDisplayConfig (small working replacement; xUtils is not served by
// any registry): how a loaded bitmap is shown. The replacement has one way only, so it holds nothing.
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
