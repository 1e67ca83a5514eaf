/*
 * Receives the loaded ads as a list, or a result code on failure.
 */
package com.belvitia.advert;

import java.util.List;

public interface AdLoadListener {

    public void adLoadComplete(List<Object> list);

    public void adLoadFail(int resultCode);

}
