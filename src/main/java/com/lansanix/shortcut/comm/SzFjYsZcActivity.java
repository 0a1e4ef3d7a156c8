/*
 * Shows one of two fixed text documents, picked by an intent extra, with a back button that closes
 * the screen.
 */
package com.lansanix.shortcut.comm;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lansanix.shortcut.R;

/**
 * Shows the document that the extra "tostr" names: "ysxy" the privacy policy, "fwxy" the user
 * terms.
 */
public class SzFjYsZcActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fj_comm_ys_zc);
        // Only the exact value "ysxy" picks the privacy texts. A missing extra (null) or any other
        // value shows the user terms.
        boolean privacy = "ysxy".equals(getIntent().getStringExtra("tostr"));
        ((TextView) findViewById(R.id.ys_title)).setText(privacy ? R.string.ysxy_title : R.string.fwxy_title);
        ((TextView) findViewById(R.id.ys_content)).setText(privacy ? R.string.ysxy_content : R.string.fwxy_content);
        // The back button only finishes this activity and returns to the one that opened it.
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
    }
}
