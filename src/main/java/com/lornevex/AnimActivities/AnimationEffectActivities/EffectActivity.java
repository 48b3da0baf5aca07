/*
 * Lists the entries of the thumbeffect asset folder in a two-column RecyclerView grid through
 * GifEffectAdapter and places a banner ad in banner_container. A chosen position reaches
 * selectEffect, which keeps it in the static selectedIndex, sets RESULT_OK and closes the screen;
 * onDestroy releases the ad view.
 */
package com.lornevex.AnimActivities.AnimationEffectActivities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.velromex.video.editor.tools.R;

import java.io.IOException;
import java.util.ArrayList;

public class EffectActivity extends Activity {

    /**
     * Static, so the chosen position can still be read after this activity has finished; the
     * result set in selectEffect carries no Intent data.
     */
    public static int selectedIndex;
    public RecyclerView recyclerView;
    GridLayoutManager layoutManager;
    private AdView adView;
    private ArrayList<String> items = new ArrayList<>(0);
    String[] assetFiles = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.effectactivity);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_sticker);
        // Instantiate an AdView view
        adView = new AdView(this, getString(R.string.banner_ad_unit_idfb), AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);

        // Add the ad view to your activity layout
        adContainer.setVisibility(View.VISIBLE);
        adContainer.addView(adView);

        // Request an ad
        adView.loadAd();
        recyclerView.setHasFixedSize(true);

        layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        try {
            // On IOException only the stack trace is printed, and assetFiles stays null when it is
            // handed to the adapter below.
            assetFiles = getAssets().list("thumbeffect");
        } catch (IOException e) {
            e.printStackTrace();
        }

        GifEffectAdapter adapter = new GifEffectAdapter(this, assetFiles);
        recyclerView.setAdapter(adapter);
    }

    public void selectEffect(final int pos) {
        // The position is stored before setResult and finish, so it is already in place when the
        // result is delivered.
        selectedIndex = pos;
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Releases the banner view that onCreate always assigns, before the activity's own
        // teardown runs.
        adView.destroy();
        super.onDestroy();
    }
}
