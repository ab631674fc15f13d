// Stand-in for the TapTap share helper (hands a post to the TapTap host app): keeps the last
// post and answers 0 (success). Test hook: setResultCode.
package com.taptapshare;

import android.app.Activity;

public class TapTapShareBuilder {

    private static int resultCode = 0;
    private static TapTapShareBuilder lastShared;

    String title;
    String contents;
    String appId;
    String groupLabelId;

    /** Test hook: the code share() returns (0 = shared). */
    public static void setResultCode(int code) {
        resultCode = code;
    }

    public static TapTapShareBuilder getLastShared() {
        return lastShared;
    }

    public TapTapShareBuilder addTitle(String title) {
        this.title = title;
        return this;
    }

    public TapTapShareBuilder addContents(String contents) {
        this.contents = contents;
        return this;
    }

    public TapTapShareBuilder addAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public TapTapShareBuilder addGroupLabelId(String groupLabelId) {
        this.groupLabelId = groupLabelId;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getContents() {
        return contents;
    }

    public String getAppId() {
        return appId;
    }

    public String getGroupLabelId() {
        return groupLabelId;
    }

    public Share build() {
        return new Share(this);
    }

    public static class Share {
        private final TapTapShareBuilder post;

        Share(TapTapShareBuilder post) {
            this.post = post;
        }

        /**
         * In this stub nothing reaches the TapTap app and the activity is ignored: the post is
         * recorded as lastShared and the code from setResultCode (default 0) is returned.
         */
        public int share(Activity activity) {
            lastShared = post;
            System.out.println("taptap share: " + post.title + " / " + post.contents + " -> " + resultCode);
            return resultCode;
        }
    }
}
