/*
 * Loads native ads from an SDK that is reached only through reflection, so a missing SDK class
 * ends as a load failure. loadAd builds a dynamic proxy for the SDK's listener interface, creates
 * the request object with it and starts the request. When the SDK calls back, the raw ad objects
 * go into list and their AdBean copies into adList, which is handed to the AdLoadListener.
 * onExposured and adClick then find entries in list by image URL, so they act only on the latest
 * successful load.
 */
package com.belvitia.advert;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.belvitia.utils.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class BaiduAdvert implements AdInterface {

    /**
     * Raw SDK ad objects from the latest load, searched by image URL in onExposured and adClick.
     */
    List<Object> list = new ArrayList<Object>();
    /**
     * AdBean copies of list's entries; this same instance is handed to adLoadComplete and cleared
     * on the next load.
     */
    List<Object> adList = new ArrayList<Object>();
    private Context context;
    AdLoadListener adLoadListener;

    public BaiduAdvert(Context context, AdLoadListener adLoadListener) {
        this.context = context;
        this.adLoadListener = adLoadListener;
    }

    @Override
    public void loadAd(int count) {
        try {

            Class naListenerClass = Class
                    .forName("88888");

            // The proxy stands in for the SDK listener: onNativeLoad receives the ad list as its
            // first argument, onNativeFail receives an Integer error code, and every call returns
            // 0.
            Object listener = Proxy.newProxyInstance(
                    naListenerClass.getClassLoader(),
                    new Class[]{naListenerClass}, new InvocationHandler() {
                        // method - 将要被调用的方法
                        // args - 传入方法的参数
                        @SuppressWarnings("unchecked")
                        public Object invoke(Object proxy, Method method,
                                             Object[] args) throws Throwable {
                            if (method.getName().equals("onNativeLoad")) {
                                // Both lists are cleared first so entries from an earlier load
                                // never mix in; an entry that getAd cannot convert is skipped, so
                                // adList can be shorter than list.
                                list.clear();
                                adList.clear();
                                list.addAll((List) args[0]);
                                for (int i = 0; i < list.size(); i++) {
                                    AdBean adBean = getAd(list.get(i));
                                    if (adBean != null) {
                                        adList.add(adBean);
                                    }
                                }
                                LogUtils.log("devtag",
                                        "list.size================" + list.size());
                                // If no entry converts, neither listener method is called for this
                                // load.
                                if (!adList.isEmpty() && adLoadListener != null) {
                                    adLoadListener.adLoadComplete(adList);
                                }
                            } else if (method.getName().equals("onNativeFail")) {
                                if (adLoadListener != null) {
                                    adLoadListener.adLoadFail((Integer) args[0]);
                                }
                            }

                            return 0;
                        }
                    });

            Class rqClass = Class
                    .forName("8888");
            // The request constructor takes a Context, an app id string and the listener
            // interface; the proxy is passed as that listener.
            Constructor<?> c = rqClass.getConstructor(Context.class,
                    String.class, naListenerClass);
            Object adRequest = c
                    .newInstance(context, "YOUR_BAIDU_APP_ID", listener);

            Class reqClass = Class
                    .forName("8888");
            // The builder gets the keywords, ad type and download confirmation shown here before
            // build() produces the request.
            Object reqbuilder = reqClass.newInstance();
            reqClass.getMethod("keywords", String.class).invoke(reqbuilder, "游戏,职场");
            reqClass.getMethod("setAdsType", int.class).invoke(reqbuilder, 3);
            reqClass.getMethod("confirmDownloading", boolean.class).invoke(
                    reqbuilder, true);

            Object request = reqClass.getMethod("build").invoke(reqbuilder);

            // makeRequest is looked up by the runtime class of the built request; results come
            // back through the proxy.
            rqClass.getMethod("makeRequest", request.getClass()).invoke(adRequest,
                    request);

        } catch (Exception e) {
            // Any failure while loading classes or invoking methods reports code 0 to the
            // listener.
            if (adLoadListener != null) {
                adLoadListener.adLoadFail(0);
            }
            e.printStackTrace();
        }
    }

    /**
     * Copies getImageUrl, getDesc and getTitle from an SDK ad object into a new AdBean; returns
     * null for a null object or when any lookup or call fails.
     */
    public AdBean getAd(Object object) {
        if (object != null) {
            try {
                Class adbean = object.getClass();
                AdBean adBean = new AdBean();
                Method getImageUrlMethod = adbean.getMethod("getImageUrl");
                Method getDescMethod = adbean.getMethod("getDesc");
                Method getTitleMethod = adbean.getMethod("getTitle");
                adBean.imageUrl = (String) getImageUrlMethod.invoke(object);
                adBean.brief = (String) getDescMethod.invoke(object);
                adBean.title = (String) getTitleMethod.invoke(object);
                return adBean;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    public void onExposured(View view, String imageUrl) {
        // Nothing happens for an empty URL or before a load has filled list. Every entry with an
        // equal image URL gets recordImpression with the view; an exception stops the loop for the
        // remaining entries.
        if (!TextUtils.isEmpty(imageUrl) && !list.isEmpty()) {
            try {
                for (Object object : list) {
                    Class adbean = object.getClass();
                    Method getImageUrlMethod = adbean.getMethod("getImageUrl");
                    String url = (String) getImageUrlMethod.invoke(object);
                    if (imageUrl.equals(url)) {
                        Method getDescMethod = adbean.getMethod("recordImpression",
                                View.class);
                        getDescMethod.invoke(object, view);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void adClick(View view, String imageUrl) {
        // Same matching as onExposured, but calls handleClick with the view on each entry whose
        // image URL equals the given one.
        if (!TextUtils.isEmpty(imageUrl) && !list.isEmpty()) {
            try {
                for (Object object : list) {
                    Class adbean = object.getClass();
                    Method getImageUrlMethod = adbean.getMethod("getImageUrl");
                    String url = (String) getImageUrlMethod.invoke(object);
                    if (imageUrl.equals(url)) {
                        Method getDescMethod = object.getClass().getMethod("handleClick",
                                View.class);
                        getDescMethod.invoke(object, view);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
