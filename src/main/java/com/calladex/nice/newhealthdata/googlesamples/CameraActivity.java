/*
 * Activity that only performs the default creation step, with no layout or behaviour.
 */
package com.calladex.nice.newhealthdata.googlesamples;

import android.app.Activity;
import android.os.Bundle;

public class CameraActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
