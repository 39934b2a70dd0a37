/*
 * Holds the display name, icon and package name of an app picked by the user. The fields are set
 * once in the constructor and have no setters.
 */
package com.sytetor.pokerboss;

import android.graphics.drawable.Drawable;

/**
 * An installed app that the user picked as the game to switch to.
 */
public class CustomGame {
    private String mName;
    private Drawable mIcon;
    private String mPackageName;

    /**
     * None of the arguments is checked for null.
     */
    public CustomGame(String name, Drawable icon, String packageName) {
        mName = name;
        mIcon = icon;
        mPackageName = packageName;
    }

    public String getName() {
        return mName;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public String getPackageName() {
        return mPackageName;
    }
}
