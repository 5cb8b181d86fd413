/*
 * A plain holder built by the JSON parser. The version is fixed at construction, while the app
 * list starts empty and is filled through the live list that getApps returns. PromoteApp is an
 * immutable record of one promoted app's package name, texts and store link.
 */
package com.service.promotion.model.acrosspromote;

import java.util.ArrayList;
import java.util.List;

/**
 * The across-promote spec the promotion server gives: its version and the apps it promotes.
 */
public class AcrossPromoteSpec {

    private final int mVersion;
    private final List<PromoteApp> mApps = new ArrayList<PromoteApp>();

    public AcrossPromoteSpec(int version) {
        mVersion = version;
    }

    public int getVersion() {
        return mVersion;
    }

    /**
     * Returns the internal list itself, not a copy; adding to it is how the parser puts apps into
     * the spec.
     */
    public List<PromoteApp> getApps() {
        return mApps;
    }

    public static class PromoteApp {
        private final String mPackageName;
        private final String mTitle;
        private final String mText;
        private final String mUrl;

        public PromoteApp(String packageName, String title, String text, String url) {
            mPackageName = packageName;
            mTitle = title;
            mText = text;
            mUrl = url;
        }

        public String getPackageName() {
            return mPackageName;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getText() {
            return mText;
        }

        /** The app's store page. */
        public String getUrl() {
            return mUrl;
        }
    }
}
