/*
 * Loads native ads through reflection, using an app id and key read from string resources in the
 * constructor. loadAd creates a dynamic proxy for GDTNativeAd's listener interface, constructs
 * GDTNativeAd with it and calls its loadAd(count). The proxy stores raw ad objects in list and
 * AdBean copies in adList, then reports success or failure to the AdLoadListener. onExposured and
 * adClick match entries in list by image URL and call the SDK's exposure and click methods on
 * them.
 */
package com.belvitia.advert;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.belvitia.activity.R;
import com.belvitia.utils.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class GDTAdvert implements AdInterface {

    /**
     * Raw SDK ad objects from the latest load; onExposured and adClick search it by getImgUrl.
     */
    List<Object> list = new ArrayList<Object>();
    /**
     * AdBean copies of list's entries; the same instance is passed to adLoadComplete each time and
     * cleared on the next load.
     */
    List<Object> adList = new ArrayList<Object>();
    private Context context;
    private String appId;
    private String appKey;
    AdLoadListener listener;

    public GDTAdvert(Context context, AdLoadListener listener) {
        this.context = context;
        this.listener = listener;
        // Both values are read once here and passed to the GDTNativeAd constructor on every
        // loadAd.
        appId = context.getString(R.string.i_appid);
        appKey = context.getString(R.string.i_collection_id);
    }

    @Override
    public void loadAd(int count) {

        try {
            Class naListenerClass = Class
                    .forName("com.qq.e.gdtnativead.GDTNativeAd$GDTNativeAdListener");

            // The local variable named listener shadows the field, so inside the handler the
            // AdLoadListener is reached as GDTAdvert.this.listener, and in the catch blocks as
            // this.listener.
            Object listener = Proxy.newProxyInstance(naListenerClass.getClassLoader(),
                    new Class[]{naListenerClass}, new InvocationHandler() {
                        // method - 将要被调用的方法
                        // args - 传入方法的参数
                        @SuppressWarnings("unchecked")
                        public Object invoke(Object proxy, Method method, Object[] args)
                                throws Throwable {

                            LogUtils.log("devtag", "invoke=============invoke");
                            // onGDTNativeAdLoaded gets the ad list as its first argument and
                            // onGDTNativeAdFail an Integer code; onGDTNativeAdDataSetChanged is
                            // accepted and ignored. Each call returns 0.
                            if (method.getName().equals("onGDTNativeAdLoaded")) {
                                LogUtils.log("devtag",
                                        "invoke=============onGDTNativeAdLoaded");
                                // Clearing both lists first keeps entries of an earlier load out;
                                // entries that getAd cannot convert are skipped.
                                list.clear();
                                adList.clear();
                                list.addAll((List) args[0]);
                                for (int i = 0; i < list.size(); i++) {
                                    AdBean adBean = getAd(list.get(i));
                                    if (adBean != null) {
                                        adList.add(adBean);
                                    }
                                }
                                // When no entry converts, including an empty list, the load is
                                // reported as adLoadFail(0) rather than as an empty success.
                                if (!adList.isEmpty() && GDTAdvert.this.listener != null) {
                                    GDTAdvert.this.listener.adLoadComplete(adList);
                                } else {
                                    if (GDTAdvert.this.listener != null) {
                                        GDTAdvert.this.listener.adLoadFail(0);
                                    }
                                }
                            } else if (method.getName().equals("onGDTNativeAdFail")) {
                                if (GDTAdvert.this.listener != null) {
                                    GDTAdvert.this.listener.adLoadFail((Integer) args[0]);
                                }
                            } else if (method.getName().equals("onGDTNativeAdDataSetChanged")) {

                            }

                            return 0;
                        }
                    });

            Class gdtNativeAdClass = Class.forName("com.qq.e.gdtnativead.GDTNativeAd");
            // The constructor takes a Context, the app id, the app key and the listener interface,
            // which the proxy implements.
            Constructor<?> c = gdtNativeAdClass.getConstructor(Context.class, String.class,
                    String.class, naListenerClass);
            Object adObject = c.newInstance(context, appId, appKey, listener);

            // count is passed straight to the SDK's loadAd(int); the ads come back through the
            // proxy.
            gdtNativeAdClass.getMethod("loadAd", int.class).invoke(adObject, count);

        } catch (ClassNotFoundException e) {
            // Every catch branch does the same: it reports code 0 to the listener if one is set
            // and prints the stack trace.
            if (this.listener != null) {
                this.listener.adLoadFail(0);
            }
            e.printStackTrace();
        } catch (InstantiationException e) {
            if (this.listener != null) {
                this.listener.adLoadFail(0);
            }
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            if (this.listener != null) {
                this.listener.adLoadFail(0);
            }
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            if (this.listener != null) {
                this.listener.adLoadFail(0);
            }
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            if (this.listener != null) {
                this.listener.adLoadFail(0);
            }
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            if (this.listener != null) {
                this.listener.adLoadFail(0);
            }
            e.printStackTrace();
        } catch (Exception e) {
            if (this.listener != null) {
                this.listener.adLoadFail(0);
            }
            e.printStackTrace();
        }

    }

    /**
     * Copies getImgUrl, getDesc and getTitle into a new AdBean; returns null for a null object or
     * if any reflective lookup or call fails.
     */
    public AdBean getAd(Object object) {
        if (object != null) {
            try {
                Class adbean = object.getClass();
                AdBean adBean = new AdBean();
                Method getImageUrlMethod = adbean.getMethod("getImgUrl");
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

        // Does nothing for an empty URL or before a load has filled list. Each entry with an equal
        // getImgUrl value gets onExposured(view); an exception ends the loop for the remaining
        // entries.
        if (!TextUtils.isEmpty(imageUrl) && !list.isEmpty()) {
            try {
                for (Object object : list) {
                    Class adbean = object.getClass();
                    Method getImageUrlMethod = adbean.getMethod("getImgUrl");
                    String url = (String) getImageUrlMethod.invoke(object);
                    if (imageUrl.equals(url)) {
                        Method getDescMethod = adbean.getMethod("onExposured", View.class);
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

        // Matches entries the same way as onExposured but calls their no-argument onClicked, so
        // the view parameter is not passed on.
        if (!TextUtils.isEmpty(imageUrl) && !list.isEmpty()) {
            try {
                for (Object object : list) {
                    Class adbean = object.getClass();
                    Method getImageUrlMethod = adbean.getMethod("getImgUrl");
                    String url = (String) getImageUrlMethod.invoke(object);
                    if (imageUrl.equals(url)) {
                        Method getDescMethod = object.getClass().getMethod("onClicked");
                        getDescMethod.invoke(object);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }
}
