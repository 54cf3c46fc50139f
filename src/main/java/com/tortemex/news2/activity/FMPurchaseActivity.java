package com.tortemex.news2.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.tortemex.news2.R;

/**
 * The purchase screen of a paid FM album (or one of its episodes). Purchases are not rebuilt:
 * the store answers unpaid, so the screen says so and ends without a purchase (RESULT_CANCELED).
 */
public class FMPurchaseActivity extends Activity {

    public static final String EXTRA_PROGRAM_ID = "fm.purchase.program_id";
    public static final String EXTRA_RESOURCE_ID = "fm.purchase.resource_id";

    public static void start(Activity activity, String programId, String resourceId) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, FMPurchaseActivity.class);
        intent.putExtra(EXTRA_PROGRAM_ID, programId);
        intent.putExtra(EXTRA_RESOURCE_ID, resourceId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setText(R.string.fm_purchase_unavailable);
        setContentView(message);
        setResult(RESULT_CANCELED);
    }
}
