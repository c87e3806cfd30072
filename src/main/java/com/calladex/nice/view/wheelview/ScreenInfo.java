package com.calladex.nice.view.wheelview;

/**
 * Screen facts for the wheel pickers. The date screens only declare a field of this type and
 * read nothing from it.
 */
public class ScreenInfo {
}
