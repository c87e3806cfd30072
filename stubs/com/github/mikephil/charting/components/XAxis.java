// Stand-in for MPAndroidChart's XAxis (small working replacement; the chart library is not served by
// any registry): the x axis (labels of the x values under the chart), drawn by LineChart while enabled.
package com.github.mikephil.charting.components;

public class XAxis extends ComponentBase {
}
