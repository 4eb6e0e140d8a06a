/*
 * Nested holder for two blocks. dialog_data carries logo strings, an icon-show string, a list of
 * Iconinfo entries and a login block with one int. notice_data carries four strings: a show flag,
 * url, time and data.
 */
package com.jalralio.sdk.model;

import java.util.List;

public class DialogNoticeData {

    public DialogData dialog_data;
    public NoticeData notice_data;

    /**
     * Non-static inner class, so creating one with new from outside needs an enclosing
     * DialogNoticeData instance; the same holds for the classes nested inside it.
     */
    public class DialogData {

        public Logoinfo logoinfo;
        public String iconshow;
        public  List<Iconinfo> iconinfo;

        public Logininfo logininfo;

        // 登录信息。
        public class Logininfo {
            public int tmpaccount;
        }

        // 图标信息。
        public class Iconinfo {

            /**
             * These constants are candidate values for the type field below. That field is a free
             * string and nothing here checks it against them.
             */
            public static final String TYPE_USERS = "users";
            public static final String TYPE_PAY = "pay";
            public static final String TYPE_NEWS = "news";
            public static final String TYPE_HIDDEN = "hidden";
            public static final String TYPE_GAMEDOWN = "gamedown";
            public static final String TYPE_NONE = "none";
            public static final String TYPE_SERVICE = "service";
            public String pic;
            public String link;
            public String type;
        }

        // Logo信息。
        public class Logoinfo {
            public String sdklogologin; // 登录页logo
            public String sdklogoindex; // 首页logo
        }
    }

    public class NoticeData {
        /**
         * Kept as a String rather than a boolean, so callers compare text instead of testing a
         * flag.
         */
        public String isShow;
        public String url;
        public String time;
        public String data;
    }

}
