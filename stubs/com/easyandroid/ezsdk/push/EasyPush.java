package com.easyandroid.ezsdk.push;

/**
 * Stand-in for an outside recommendation-feed SDK that can't be had here. The feed itself is not
 * rebuilt; only the item that RecommendAppActivity shows is kept.
 */
public class EasyPush {

    /**
     * One recommended application of the feed.
     */
    public static class ApplicationItem {
        private final String mTitle;
        private final String mIconUrl;
        private final String mPublisher;

        public ApplicationItem(String title, String iconUrl, String publisher) {
            mTitle = title;
            mIconUrl = iconUrl;
            mPublisher = publisher;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getIconUrl() {
            return mIconUrl;
        }

        public String getPublisher() {
            return mPublisher;
        }
    }
}
