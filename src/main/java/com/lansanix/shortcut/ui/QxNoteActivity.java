/*
 * Shows a permission explanation page whose button opens the runtime settings page through
 * RuntimeSettingPage, while the back arrow and back key both finish it. When DyStar.get().isad()
 * is true, a banner is loaded into ac_qx_bls_ll using the bann_code value at 600 by 120.
 */
package com.lansanix.shortcut.ui;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.lansanix.common.ap.DyStar;
import com.lansanix.common.ap.csj.BlsBean;
import com.lansanix.shortcut.R;
import com.lansanix.shortcut.utils.RuntimeSettingPage;

public class QxNoteActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_must_qx);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.bt_open_close_qx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new RuntimeSettingPage(QxNoteActivity.this).start();
            }
        });
        loadAd();
    }

    private void loadAd() {
        // Any exception from the banner setup is caught and ignored, so the page still works
        // without it.
        try {
            if (!DyStar.get().isad()) {
                return;
            }
            BlsBean blsBean = new BlsBean();
            blsBean.loadAd(this, findViewById(R.id.ac_qx_bls_ll),
                    DyStar.get().gother("bann_code"), 600, 120);
        } catch (Exception e) {

        }
    }
}
