/*
 * Ad source operations: load ads, record an exposure, forward a click.
 */
package com.belvitia.advert;

import android.view.View;

public interface AdInterface {

    public void loadAd(int count);

    public void onExposured(View view, String imageUrl);

    public void adClick(View view, String imageUrl);

}
