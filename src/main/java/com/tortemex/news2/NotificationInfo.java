package com.tortemex.news2;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * The notification channel a notification is posted on. Built as
 * {@code NotificationInfo.create().setChannel(NotifyChannel.PUSH).build(context)}; building
 * registers the channel with the system (Android 8 and later), so its id can be given to a
 * NotificationCompat.Builder.
 */
public class NotificationInfo {

    /** The app's notification channels: id, user-visible name, importance. */
    public enum NotifyChannel {
        PUSH("push", "News push", NotificationManager.IMPORTANCE_HIGH),
        DOWNLOAD("download", "Downloads", NotificationManager.IMPORTANCE_LOW),
        AUDIO_STATUS_BAR("audio_status_bar", "Audio playback", NotificationManager.IMPORTANCE_LOW),
        PERSONAL_NOTICE("personal_notice", "Messages", NotificationManager.IMPORTANCE_DEFAULT);

        private final String id;
        private final String title;
        private final int importance;

        NotifyChannel(String id, String title, int importance) {
            this.id = id;
            this.title = title;
            this.importance = importance;
        }

        public String getId() {
            return id;
        }
    }

    private NotifyChannel channel = NotifyChannel.PUSH;

    public static NotificationInfo create() {
        return new NotificationInfo();
    }

    public static NotificationInfo builder() {
        return create();
    }

    public static NotificationInfo newBuilder() {
        return create();
    }

    public NotificationInfo setChannel(NotifyChannel channel) {
        this.channel = channel;
        return this;
    }

    /** Registers the channel (Android 8+); registering an existing channel again changes nothing. */
    public NotificationInfo build(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(new NotificationChannel(channel.id, channel.title, channel.importance));
            }
        }
        return this;
    }

    public NotificationInfo init(Context context) {
        return build(context);
    }

    public String getChannelId() {
        return channel.id;
    }
}
