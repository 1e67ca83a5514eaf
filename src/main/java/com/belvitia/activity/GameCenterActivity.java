/*
 * Hosts a single game-store fragment under a title bar whose back icon closes the screen.
 */
package com.belvitia.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitia.blog.BookShopFragment3;

public class GameCenterActivity extends FragmentActivity implements View.OnClickListener {
    TextView titleView;
    ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gamecenter);

        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getString(R.string.game_center));

        // Runs only on a fresh start; after recreation the fragment manager restores the existing
        // fragment, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            BookShopFragment3 gameStoreFragment = new BookShopFragment3();
            getSupportFragmentManager().beginTransaction().add(R.id.gamecenter_content, gameStoreFragment).commit();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back icon registers this listener, so any click here ends the activity.
        finish();
    }
}
