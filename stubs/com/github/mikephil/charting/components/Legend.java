// Stand-in for MPAndroidChart's Legend (small working replacement; the chart library is not served by
// any registry): the legend (label and colour of each data set), drawn by LineChart while enabled.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
