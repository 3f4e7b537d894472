/*
 * Displays a finished image and offers buttons that send it on. The image URI arrives as the "uri"
 * string extra. Each brand button builds an ACTION_SEND aimed at one app package. If that app
 * cannot be launched, the button opens its store page instead. The generic button passes the same
 * URI to ShareUtils, and a back press is handed to the ad object before the activity closes.
 */
package com.talsavel.hdblureditor;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.startapp.android.publish.StartAppAd;

public class FinalActivity extends Activity implements View.OnClickListener {
    ImageButton fb,pin,what,share;
    ImageView imageView;
    private Uri uri;
    StartAppAd startAppAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photoshare_activity);
        startAppAd = new StartAppAd(this);
        Typeface type = Typeface.createFromAsset(getAssets(), "KaushanScript-Regular.otf");
        TextView t1 = (TextView) findViewById(R.id.title);
        t1.setTypeface(type);

        imageView=(ImageView)findViewById(R.id.imageView);
        fb=(ImageButton)findViewById(R.id.fb_btn);
        pin=(ImageButton)findViewById(R.id.pintrest_btn);
        what=(ImageButton)findViewById(R.id.whatbtn);
        share=(ImageButton)findViewById(R.id.sharebtn);

         fb.setOnClickListener(this);
         pin.setOnClickListener(this);
         what.setOnClickListener(this);
         share.setOnClickListener(this);

        // The caller must supply the "uri" extra. Every share button then reuses this one Uri.
        uri= Uri.parse(getIntent().getStringExtra("uri"));
        imageView.setImageURI(uri);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pintrest_btn:
                    shareToParticularPackage(uri,"com.pinterest");
                break;
            case R.id.fb_btn:
                shareToParticularPackage(uri,"com.facebook.katana");
                break;
            case R.id.whatbtn:
                shareToParticularPackage(uri,"com.whatsapp");
                break;
            case R.id.sharebtn:
                ShareUtils.ShareImage(this,uri);
                break;
           }
    }
    private void shareToParticularPackage(Uri uri, String packageName) {
        // A null launch intent is used as the "not installed" signal, which chooses between
        // sharing and opening the store.
        Intent waIntent = getPackageManager().getLaunchIntentForPackage(packageName);
        if (waIntent != null) {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            // setPackage limits the send to that single app, so no chooser is shown.
            share.setPackage(packageName);
            try {
                share.putExtra(Intent.EXTRA_STREAM, uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The MIME type is always image/jpeg, whatever format the file is stored in.
            share.setType("image/jpeg");
            startActivity(share);
        } else {
            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
            viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            viewIntent.setData(Uri.parse("market://details?id=" + packageName));
            try {
                startActivity(viewIntent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    public void onBackPressed() {
        // The ad gets the back event first, and then the activity finishes as usual.
        startAppAd.onBackPressed();
        super.onBackPressed();
    }
}
