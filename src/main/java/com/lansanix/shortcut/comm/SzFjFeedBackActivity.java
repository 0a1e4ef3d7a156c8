/*
 * Collects a feedback message and an optional phone number and posts them to the "feedBack" API.
 * The message is checked for emptiness and then sent on an AsyncTask together with the appkey and
 * channel values read through DyStar. The thank-you toast is shown at once, without waiting for
 * the request. The response callback closes the activity, and back simply finishes it.
 */
package com.lansanix.shortcut.comm;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lansanix.common.ap.DyStar;
import com.lansanix.common.get.HsGets;
import com.lansanix.common.get.MyResponse;
import com.lansanix.common.util.MyLog;
import com.lansanix.shortcut.MyData;
import com.lansanix.shortcut.R;

public class SzFjFeedBackActivity extends AppCompatActivity {

    private EditText adjest_your_data;
    private EditText adjest_your_phone;

    /**
     * On API 21 and above, the layout extends under a status bar whose background the window draws
     * as transparent; on API 19–20 only a translucent status bar is set.
     */
    protected void setStatusBarFullTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarFullTransparent();
        setContentView(R.layout.fj_comm_feed_back);
        adjest_your_data = findViewById(R.id.adjest_your_data);
        adjest_your_phone = findViewById(R.id.adjest_your_phone);
    }


    /**
     * Takes a View to match the onClick signature. An empty message shows a prompt and sends
     * nothing; whitespace-only text counts as non-empty.
     */
    public void onClickSave(View view) {
        try {
            if (adjest_your_data.getText().toString().length() <= 0) {
                Toast.makeText(this, "请输入您的建议，或返回!", Toast.LENGTH_LONG).show();
                return;
            }
            MyLog.d(">>>>>>." + DyStar.get().gother("appkey"));
            // Arguments are laid out as alternating name and value strings: appid, channel, msg
            // and phone, each followed by its value.
            new MyFeedBackTask().execute("appid", DyStar.get().gother("appkey"), "channel", DyStar.get().gother("channel"),
                    "msg", adjest_your_data.getText().toString(), "phone", adjest_your_phone.getText().toString());

            // Shown right after execute, so it appears even if the request later fails.
            Toast.makeText(this, "您的意见已提交，非常感谢!!!", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private class MyFeedBackTask extends AsyncTask<String, Void, Void> {

        public MyFeedBackTask() {
        }

        @Override
        protected Void doInBackground(String... param) {
            try {
                // The varargs array from execute is passed through unchanged, so the pair order
                // built in onClickSave is the order the post receives.
                HsGets.get(SzFjFeedBackActivity.this).post(MyData.getApi("feedBack"), new MyResponse() {
                    @Override
                    public void response(Object response) {
                        MyLog.d("提交完成...");
                        // Closing here means the form goes away only once a response arrives.
                        finish();
                    }
                }, param);
            } catch (Exception e) {
                // The message was not delivered: the user is told, and the form stays open to retry.
                runOnUiThread(() -> Toast.makeText(SzFjFeedBackActivity.this, "提交失败，请稍后再试", Toast.LENGTH_LONG).show());
            }
            return null;
        }
    }

}
