// Stand-in for Huawei Push Kit's RemoteMessage (the HMS SDKs are not served): only the members the
// app calls. The bundle layout is the stand-in's own: string entries of the "data" bundle are the
// message's data; a "notification" bundle with "title", "body" and "channelId" makes it a
// notification message.
package com.huawei.hms.push;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data = new LinkedHashMap<>();
    private final Notification notification;

    public RemoteMessage(Bundle bundle) {
        Bundle dataBundle = bundle != null ? bundle.getBundle("data") : null;
        if (dataBundle != null) {
            for (String key : dataBundle.keySet()) {
                Object value = dataBundle.get(key);
                if (value != null) data.put(key, String.valueOf(value));
            }
        }
        Bundle notificationBundle = bundle != null ? bundle.getBundle("notification") : null;
        notification = notificationBundle != null
                ? new Notification(notificationBundle.getString("title"), notificationBundle.getString("body"), notificationBundle.getString("channelId"))
                : null;
    }

    /** The data entries; empty (never null) when the message carries none. */
    public Map<String, String> getDataOfMap() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    @Override
    public String toString() {
        return "RemoteMessage(data=" + data + ", notification=" + notification + ")";
    }

    public static class Notification {
        private final String title;
        private final String body;
        private final String channelId;

        Notification(String title, String body, String channelId) {
            this.title = title;
            this.body = body;
            this.channelId = channelId;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getChannelId() {
            return channelId;
        }

        @Override
        public String toString() {
            return "Notification(title=" + title + ", body=" + body + ", channelId=" + channelId + ")";
        }
    }
}
