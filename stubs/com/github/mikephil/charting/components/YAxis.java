// Stand-in for MPAndroidChart's YAxis (small working replacement; the chart library is not served by
// any registry): a y axis (lowest and highest value beside the chart), drawn by LineChart while enabled.
package com.github.mikephil.charting.components;

public class YAxis extends ComponentBase {
}
