/*
 * Describes one tab: its id, tag, title resource and the BaseFragment class to create for it, with
 * the fragment built lazily and cached. Parceling writes only id, tag, title resource and the
 * animation flag, so a restored instance has no fragment, class, arguments or added state until
 * they are set again.
 */
package com.dorreno.commonui.base;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class TabInfo implements Parcelable {
    private String tag = null;
    public boolean added = false;
    public BaseFragment fragment = null;
    public boolean useAnimation = false;
    private int id;
    private int titleResId;
    public Class fragmentClass = null;

    public Bundle arguments = null;

    public TabInfo(int id, String tag, int titleResId, final Class fragmentClass) {
        this.tag = tag;
        this.id = id;
        this.titleResId = titleResId;
        this.fragmentClass = fragmentClass;
    }

    /**
     * Reads fields in the same order writeToParcel writes them; changing one side requires
     * changing the other.
     */
    public TabInfo(Parcel in) {
        this.id = in.readInt();
        this.tag = in.readString();
        this.titleResId = in.readInt();
        this.useAnimation = in.readInt() == 1;
    }

    /**
     * Uses the class's public no-argument constructor; arguments are applied once and then
     * cleared. On failure the error is printed and null is returned, and the next call tries
     * again.
     */
    public BaseFragment createFragment() {
        if (fragment == null) {
            try {
                fragment = (BaseFragment) fragmentClass.getConstructor().newInstance();
                if (this.arguments != null) {
                    fragment.setArguments(this.arguments);
                    this.arguments = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fragment;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getId() {
        return this.id;
    }

    public String getTag() {
        return this.tag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.tag);
        dest.writeInt(this.titleResId);
        dest.writeInt(this.useAnimation ? 1 : 0);
    }

    public static final Creator<TabInfo> CREATOR = new Creator<TabInfo>() {
        @Override
        public TabInfo createFromParcel(Parcel in) {
            return new TabInfo(in);
        }

        @Override
        public TabInfo[] newArray(int size) {
            return new TabInfo[size];
        }
    };
}
