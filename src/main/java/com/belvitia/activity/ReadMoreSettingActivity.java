/*
 * Shows reading options and keeps each one in a boolean preference, through the inherited
 * getBooleanPref and putBooleanPref. Setup loads every saved value into its checkbox before
 * attaching that checkbox's listener. The two scale-type labels work as a radio-style pair backed
 * by the "fitXY" key and the fitXyMode field.
 */
package com.belvitia.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

public class ReadMoreSettingActivity extends BaseActivity implements View.OnClickListener {

    public Button backButton;
    public CheckBox autoBuyCheckBox, rightCornerCheckBox, notDownloadCheckBox;
    public TextView fitXyText, matrixText;
    /**
     * Mirrors the saved "fitXY" value. onClick compares against it, so the preference is written
     * and the labels restyled only when the choice changes.
     */
    private boolean fitXyMode = false;
    public CheckBox volumeCheckBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_more_setting);
        loadClicksInfo();
    }

    private void loadClicksInfo() {
        backButton = (Button) findViewById(R.id.back);
        backButton.setOnClickListener(this);

        autoBuyCheckBox = (CheckBox) findViewById(R.id.checkbox_automatic_buy);
        rightCornerCheckBox = (CheckBox) findViewById(R.id.checkbox_right_corner);
        notDownloadCheckBox = (CheckBox) findViewById(R.id.checkbox_read_not_download);
        volumeCheckBox = (CheckBox) findViewById(R.id.checkbox_read_volume);

        fitXyText = (TextView) findViewById(R.id.scaletype_fitxy);
        matrixText = (TextView) findViewById(R.id.scaletype_matrix);
        fitXyText.setOnClickListener(this);
        matrixText.setOnClickListener(this);
        // Only the selected label is restyled at setup; the other keeps the look set by the
        // layout.
        fitXyMode = getBooleanPref("fitXY", false);
        if (fitXyMode) {
            fitXyText.setBackgroundResource(R.drawable.shape_read_setting_selected_bg);
            fitXyText.setTextColor(Color.parseColor("#e7370c"));
        } else {
            matrixText.setBackgroundResource(R.drawable.shape_read_setting_selected_bg);
            matrixText.setTextColor(Color.parseColor("#e7370c"));
        }

        // Unset defaults differ: auto-buy starts off, while the right corner,
        // read-without-download and volume options start on.
        if (getBooleanPref("auto_buy_next_part", false)) {
            autoBuyCheckBox.setChecked(true);
        } else {
            autoBuyCheckBox.setChecked(false);
        }
        // Each listener is attached after setChecked, so loading the saved state does not fire it.
        autoBuyCheckBox.setOnCheckedChangeListener(new AutoBuyNextPartListener(this));

        if (getBooleanPref("showRightCorner", true)) {
            rightCornerCheckBox.setChecked(true);
        } else {
            rightCornerCheckBox.setChecked(false);
        }
        rightCornerCheckBox.setOnCheckedChangeListener(new ShowRightCornerListener(this));

        if (getBooleanPref("read_not_download", true)) {
            notDownloadCheckBox.setChecked(true);
        } else {
            notDownloadCheckBox.setChecked(false);
        }
        notDownloadCheckBox.setOnCheckedChangeListener(new ReadNotDownloadListener(this));

        // Boolean.valueOf only boxes the value, so the branch is the same as testing it directly.
        if (Boolean.valueOf(getBooleanPref("volume", true))) {
            volumeCheckBox.setChecked(true);
        } else {
            volumeCheckBox.setChecked(false);
        }
        volumeCheckBox.setOnCheckedChangeListener(new VolumeListener(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.scaletype_fitxy:
                // Clicking the option that is already selected does nothing.
                if (!fitXyMode) {
                    putBooleanPref("fitXY", true);
                    fitXyMode = true;
                    fitXyText.setBackgroundResource(R.drawable.shape_read_setting_selected_bg);
                    fitXyText.setTextColor(Color.parseColor("#e7370c"));
                    // The other label gets the unselected background and grey text, so exactly one
                    // label looks selected at a time.
                    matrixText.setBackgroundResource(R.drawable.shape_read_scaletype_bg);
                    matrixText.setTextColor(Color.parseColor("#aaaaaa"));
                }
                break;

            case R.id.scaletype_matrix:
                if (fitXyMode) {
                    putBooleanPref("fitXY", false);
                    fitXyMode = false;
                    matrixText.setBackgroundResource(R.drawable.shape_read_setting_selected_bg);
                    matrixText.setTextColor(Color.parseColor("#e7370c"));
                    fitXyText.setBackgroundResource(R.drawable.shape_read_scaletype_bg);
                    fitXyText.setTextColor(Color.parseColor("#aaaaaa"));
                }
                break;

            default:
                break;
        }
    }
}
