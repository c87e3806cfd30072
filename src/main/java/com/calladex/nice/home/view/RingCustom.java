/*
 * Lets the user type custom text and returns it to the calling activity when the back button is
 * pressed. The loading and refresh hooks required by MetaAbstractActivity do nothing here.
 */
package com.calladex.nice.home.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.baseclass.MetaAbstractActivity;
import com.calladex.nice.metamodel.MetaObject;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class RingCustom extends MetaAbstractActivity {
    private EditText editText;
    private TextView title;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                // Blank or whitespace-only input sets no result, so the caller gets the default
                // cancelled result; finish runs in both cases.
                if (editText.getEditableText().toString().trim().length() > 0) {
                    Intent data = new Intent();
                    data.putExtra("notes", editText.getEditableText().toString().trim());
                    // The trimmed text is returned under the "notes" extra.
                    setResult(RESULT_OK, data);
                }
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public MetaObject loadData() {
        // Nothing is loaded; the screen needs only its layout and the title set in
        // initData(Bundle).
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ringcustom;
    }

    @Override
    public void initView() {
        editText = (EditText) findViewById(R.id.edContents);
        title = (TextView) findViewById(R.id.title);

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        title.setText("自定义文案");
    }

    @Override
    public MetaObject initData() throws ClientProtocolException, JSONException, IOException, Exception {
        return null;
    }

    /**
     * The refresh and load-more callbacks have no effect on this screen.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public MetaObject refresh() {
        return null;
    }
}
