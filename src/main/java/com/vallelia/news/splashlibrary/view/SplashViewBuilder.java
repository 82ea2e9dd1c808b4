/*
 * Holds the settings of one splash in a fluent builder. Each setter stores its value and returns
 * the builder, so calls chain. creat() passes the builder itself to the SplashView constructor,
 * and the getters let that constructor read the values back. The id strings start empty rather
 * than null, and the two flags start false; any field that is never set keeps its default.
 */
package com.vallelia.news.splashlibrary.view;

import android.app.Activity;
import android.view.ViewGroup;

import com.vallelia.news.splashlibrary.callback.SplashCallBack;

/**
 * Collects the host activity, container, ad ids and callback of a splash, then creates its SplashView.
 */
public class SplashViewBuilder {

    /**
     * Final and assigned only in the constructor, so every SplashView made from this builder gets
     * the same activity.
     */
    private final Activity activity;
    private ViewGroup viewGroup;
    private SplashCallBack callBack;
    private boolean isShowIcon;
    private boolean isFullShow;
    /**
     * Empty by default, so a getter never returns null for an id the caller did not set, though a
     * setter can still store null.
     */
    private String ttAppId = "";
    private String ttNativePosID = "";
    private String bdAppId = "";
    private String bdNativePosID = "";
    private String ksNativePosID = "";
    private String txNativePosID = "";

    public SplashViewBuilder(Activity activity) {
        this.activity = activity;
    }

    /** The container the splash view is added to. */
    public SplashViewBuilder setViewGroup(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
        return this;
    }

    public SplashViewBuilder setTxNativePosID(String txNativePosID) {
        this.txNativePosID = txNativePosID;
        return this;
    }

    public SplashViewBuilder setTtAppId(String ttAppId) {
        this.ttAppId = ttAppId;
        return this;
    }

    public SplashViewBuilder setTtNativePosID(String ttNativePosID) {
        this.ttNativePosID = ttNativePosID;
        return this;
    }

    /** Receives the splash's single result. */
    public SplashViewBuilder setCallBack(SplashCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    /** Inflates the splash into the container; show() on the result starts it. */
    public SplashView creat() {
        // Each call makes a new SplashView from the builder's current values, and the builder is
        // not reset, so later calls see the same settings.
        return new SplashView(this);
    }

    public Activity getActivity() {
        return activity;
    }

    public ViewGroup getViewGroup() {
        return viewGroup;
    }

    public SplashCallBack getCallBack() {
        return callBack;
    }

    public boolean isShowIcon() {
        return isShowIcon;
    }

    public boolean isFullShow() {
        return isFullShow;
    }

    public String getTtAppId() {
        return ttAppId;
    }

    public String getTtNativePosID() {
        return ttNativePosID;
    }

    public String getBdAppId() {
        return bdAppId;
    }

    public String getBdNativePosID() {
        return bdNativePosID;
    }

    public String getKsNativePosID() {
        return ksNativePosID;
    }

    public String getTxNativePosID() {
        return txNativePosID;
    }
}
