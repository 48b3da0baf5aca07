/*
 * Shows a closing screen with yes, no and rate buttons above a three-column animated grid of app
 * entries. The grid is fed from three lists filled in onCreate, eleven entries each in matching
 * order, which go together to AnimationEffectAdapter. Yes only finishes this activity, while no
 * and back both start MainActivity and finish; rate opens this package's store listing.
 */
package com.velromex.video.editor.tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.mlsdev.animatedrv.AnimatedRecyclerView;
import com.lornevex.AnimActivities.AnimationEffectActivities.AnimationEffectAdapter;

import java.util.ArrayList;

public class ExitActivity extends Activity {
    ImageView yesButton;
    ImageView noButton;
    TextView exitText;
    ImageView rateButton;
    /**
     * urls, titles and iconIds are appended in matching order and handed to the adapter together,
     * so an entry added to one list needs its partners in the other two at the same position.
     */
    ArrayList<String> urls = new ArrayList<>();
    ArrayList<Integer> iconIds = new ArrayList<>();
    ArrayList<String> titles = new ArrayList<>();
    private AnimationEffectAdapter adapter;
    GridLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_activity);
        noButton = findViewById(R.id.btnno);
        yesButton = findViewById(R.id.btnyes);
        exitText = findViewById(R.id.txtexit);
        rateButton = findViewById(R.id.btnrateapp);

        // Scaled from a 1080x1920 design: on a 1080x1920 screen all three buttons are 300x150 px,
        // on 720x1280 they are 720*300/1080 = 200 by 1280*150/1920 = 100 px. One params object is
        // shared by all three.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels
                * 300 / 1080, getResources().getDisplayMetrics().heightPixels * 150 / 1920);
        buttonParams.gravity = Gravity.CENTER;
        yesButton.setLayoutParams(buttonParams);
        noButton.setLayoutParams(buttonParams);
        rateButton.setLayoutParams(buttonParams);

        final AnimatedRecyclerView recyclerView = (AnimatedRecyclerView) findViewById(R.id.recycler_view);
        urls.add("https://play.google.com/store/apps/developer?id=Example+Developer&hl=en");
        urls.add("https://play.google.com/store/apps/developer?id=Example+Developer&hl=en");
        urls.add("https://play.google.com/store/apps/developer?id=Example+Developer&hl=en");
        urls.add("https://play.google.com/store/apps/developer?id=Example+Developer&hl=en");
        urls.add("https://play.google.com/store/apps/developer?id=Example+Developer&hl=en");
        urls.add("https://play.google.com/store/apps/developer?id=Example+Developer&hl=en");
        urls.add("https://play.google.com/store/apps/developer?id=Example+Developer&hl=en");
        urls.add("https://play.google.com/store/apps/developer?id=Example+Developer&hl=en");
        urls.add("https://play.google.com/store/apps/developer?id=Example+Developer&hl=en");
        urls.add("https://play.google.com/store/apps/developer?id=Example+Developer&hl=en");
        urls.add("https://play.google.com/store/apps/developer?id=Example+Developer&hl=en");
        titles.add("Example Developer");
        titles.add("Example Developer");
        titles.add("Example Developer");
        titles.add("Example Developer");
        titles.add("Example Developer");
        titles.add("Example Developer");
        titles.add("Example Developer");
        titles.add("Example Developer");
        titles.add("Example Developer");
        titles.add("Example Developer");
        titles.add("Example Developer");
        iconIds.add(R.drawable.icon3);
        iconIds.add(R.drawable.icon2);
        iconIds.add(R.drawable.iconaniv);
        iconIds.add(R.drawable.icon4);
        iconIds.add(R.drawable.icon5);
        iconIds.add(R.drawable.icon6);
        iconIds.add(R.drawable.iconipl);
        iconIds.add(R.drawable.icon7);
        iconIds.add(R.drawable.icon8);
        iconIds.add(R.drawable.icon9);
        iconIds.add(R.drawable.icon10);


        // Tells the RecyclerView that adapter changes don't alter its own size, so it can skip a
        // full relayout for them.
        recyclerView.setHasFixedSize(true);
        // Three columns, so the eleven entries fill three full rows and a fourth row holding two.
        layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);


        adapter = new AnimationEffectAdapter(ExitActivity.this, urls, titles, iconIds);
        recyclerView.setAdapter(adapter);

        adapter.notifyDataSetChanged();
        // Plays the view's layout animation on its next layout pass, which the newly set adapter
        // brings about.
        recyclerView.scheduleLayoutAnimation();

        Typeface typeface = Typeface.createFromAsset(getAssets(),
                "MontserratAlternates-Regular.ttf");
        exitText.setTypeface(typeface);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts MainActivity with no intent flags, then closes this screen.
                Intent intent = new Intent(ExitActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing only this activity returns to whatever lies below it in the task.
                finish();
            }
        });
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same market-scheme-first order as the rate dialog in DisplayVideo, falling back
                // to the web listing when no store app handles it.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });


    }

    @Override
    public void onBackPressed() {
        // Back goes to MainActivity instead of returning to the previous screen, the same as the
        // no button.
        startActivity(new Intent(ExitActivity.this, MainActivity.class));
        finish();
    }


}
