/*
 * Keeps an ongoing status-bar notification for audio playback in step with AudioService. The
 * constructor builds one RemoteViews layout and Notification, wires the play, pause and exit
 * buttons to service command intents, and registers a listener. Listener callbacks become
 * MSG_NOTIFICATION messages whose arg1 names the action, and handleMessage updates the views and
 * reposts the notification under a fixed id. Pause and resume are delayed 100 ms, and start, pause
 * and resume each remove pending messages first, so quick toggles collapse to the last one.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.tortemex.news2.NotificationInfo;
import com.tortemex.news2.R;
import com.tortemex.news2.listen_audio.AudioPlayInfoBean;
import com.tortemex.news2.listen_audio.AudioService;

/**
 * 音频播放的通知控制
 */
public class PlayNotificationController implements Handler.Callback {

	// 消息类型，具体动作放在arg1中
	private static final int MSG_NOTIFICATION = 6;

	/**
	 * These action codes travel in arg1 of a MSG_NOTIFICATION message. No listener callback here
	 * sends MSG_CANCEL_NOTIFICATION.
	 */
	private static final int MSG_START_PLAY = 0X01;
	private static final int MSG_NOTIFICATION_PAUSE = 0X02;
	private static final int MSG_NOTIFICATION_RESUME = 0X03;
	private static final int MSG_CANCEL_NOTIFICATION = 0X04;
	private static final int MSG_REFRESH_NOTIFICATION = 0X05;

	private RemoteViews remoteViews;
	private Notification notification;
	private Context context;
	private NotificationManager notificationManager;
	/**
	 * Handler(Callback) uses the constructing thread's looper, so the controller must be created
	 * on a thread that has one.
	 */
	private Handler handler = new Handler(this);

	public PlayNotificationController(@NonNull Context ctx) {
		this.context = ctx;

		initManager();

		initViews();
	}

	private void initManager(){
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private void initViews() {

		String pkgName = context.getPackageName();
		remoteViews = new RemoteViews(pkgName, R.layout.audio_play_notification_layout);

		buildNotification();

		AudioService.registerListener(serviceListener);
	}

	private AudioService.ProgressListener serviceListener = new AudioService.ProgressListener() {

		@Override
		public void onAudioStarted(AudioPlayInfoBean playInfo) {
			// Removing pending messages first drops any unprocessed pause or resume, so it cannot
			// overwrite the new start state.
			handler.removeMessages(MSG_NOTIFICATION);
			Message msg = handler.obtainMessage(MSG_NOTIFICATION);
			msg.arg1 = MSG_START_PLAY;
			msg.obj = playInfo;
			handler.sendMessage(msg);
		}

		@Override
		public void onBufferingUpdate2(int percent) {}

		@Override
		public void onAudioStopped() {}

		@Override
		public void onAudioPaused() {
			handler.removeMessages(MSG_NOTIFICATION);
			Message msg = handler.obtainMessage(MSG_NOTIFICATION);
			msg.arg1 = MSG_NOTIFICATION_PAUSE;
			// Sending with a delay lets a resume that follows within 100 ms cancel this pause.
			handler.sendMessageDelayed(msg, 100);
		}

		@Override
		public void onAudioResumed() {
			handler.removeMessages(MSG_NOTIFICATION);
			Message msg = handler.obtainMessage(MSG_NOTIFICATION);
			msg.arg1 = MSG_NOTIFICATION_RESUME;
			handler.sendMessageDelayed(msg, 100);
		}

		@Override
		public void onPlaybackCompleted() {}

		@Override
		public void onAudioChanged(AudioPlayInfoBean newPlayInfo) {
			// Pending messages are not removed here, so an already queued pause or resume still
			// runs after this refresh.
			Message msg = handler.obtainMessage(MSG_NOTIFICATION);
			msg.arg1 = MSG_REFRESH_NOTIFICATION;
			msg.obj = newPlayInfo;
			handler.sendMessage(msg);
		}

		@Override
		public void onProgressUpdate(int position, int duration) {
			//不处理进度变化的状态栏回调，不需要实时刷新
		}
	};

	private Intent getPlayIntent() {
		return AudioService.createCommandIntent(context, 42);
	}

	private Intent getPauseIntent() {
		return AudioService.createCommandIntent(context, 43);
	}

	private Intent getNextIntent() {
		return AudioService.createCommandIntent(context, 44);
	}

	private Intent getExitIntent() {
		return AudioService.createCommandIntent(context, 45);
	}

	private void buildNotification() {

		// The request codes come from the current time with distinct offsets. This keeps the
		// PendingIntents separate, so FLAG_UPDATE_CURRENT does not merge one into another.
		int pendingCode = (int) System.currentTimeMillis();

		PendingIntent playIntent = PendingIntent.getService(context, pendingCode,
				getPlayIntent(), PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.play, playIntent);

		PendingIntent pauseIntent = PendingIntent.getService(context, pendingCode + 1,
				getPauseIntent(), PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.pause, pauseIntent);

		PendingIntent exitIntent = PendingIntent.getService(context, pendingCode + 3,
				getExitIntent(), PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.exit, exitIntent);


		// The content intent sends the next command when the notification body is tapped. It is
		// not attached to any button in the layout.
		PendingIntent nextIntent = PendingIntent.getService(context, pendingCode + 9,
				getNextIntent(), PendingIntent.FLAG_UPDATE_CURRENT);

		//系统5以上用透明底的图标
		int iconId = R.drawable.icon;
		// From API 21 a separate notification icon resource is used.
		if (Build.VERSION.SDK_INT >= 21) {
			iconId = R.drawable.icon_notification;
		}
		NotificationInfo info = NotificationInfo.create().setChannel(
				NotificationInfo.NotifyChannel.AUDIO_STATUS_BAR).init(context);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, info.getChannelId())
				.setContent(remoteViews).setSmallIcon(iconId).setOngoing(true)
				.setOnlyAlertOnce(true).setContentIntent(nextIntent);
		notification = builder.build();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			notification.priority = 2;// NotificationCompat.PRIORITY_MAX;
		}

		notification.contentIntent = nextIntent;
	}

	/** 返回构建好的通知 */
	public Notification getNotification() {
		return notification;
	}

	private void bindPlayInfo(@NonNull AudioPlayInfoBean playInfo,
							  boolean playing) {
		// playInfo must be non-null.
		ContextUtil.checkNotNull(playInfo);

		String title = playInfo.getTitle();

		if (remoteViews != null) {
			remoteViews.setTextViewText(androidx.loader.R.id.title, title);
		}

		// While playing, the pause button is shown and play is hidden; otherwise the reverse, so
		// only the action that applies is offered.
		if (playing) {
			if (remoteViews != null) {
				remoteViews.setViewVisibility(R.id.play, View.GONE);
				remoteViews.setViewVisibility(R.id.pause, View.VISIBLE);
			}
		} else {
			if (remoteViews != null) {
				remoteViews.setViewVisibility(R.id.play, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.pause, View.GONE);
			}
		}
	}

	private void updatePlayState(boolean playing) {
		if (playing) {
			if (remoteViews != null) {
				remoteViews.setViewVisibility(R.id.play, View.GONE);
				remoteViews.setViewVisibility(R.id.pause, View.VISIBLE);
			}
		} else {
			if (remoteViews != null) {
				remoteViews.setViewVisibility(R.id.play, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.pause, View.GONE);
			}
		}

		// Unlike bindPlayInfo, this posts the change right away.
		pushNotification();
	}

	private void pushNotification() {
		if (notification != null) {
			// Posting under the same id replaces the existing notification instead of adding
			// another. cancelNotification uses that same id.
			notificationManager.notify(125, notification);
		}
	}

	public void cancelNotification() {
		notificationManager.cancel(125);
	}

	public void release() {
		AudioService.unregisterListener(serviceListener);

		handler.removeMessages(MSG_NOTIFICATION);
		cancelNotification();

		// release must be the last call on this instance, since the handler is gone afterwards.
		handler = null;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Messages of any other type are left unhandled.
		if (msg.what != MSG_NOTIFICATION) {
			return false;
		}
		switch (msg.arg1) {
			case MSG_START_PLAY:
				// Start and refresh need an AudioPlayInfoBean in obj; otherwise the message is
				// reported as unhandled.
				if (!(msg.obj instanceof AudioPlayInfoBean)) {
					return false;
				}
				bindPlayInfo((AudioPlayInfoBean) msg.obj, true);
				pushNotification();
				break;

			case MSG_NOTIFICATION_PAUSE:
				updatePlayState(false);
				break;
			case MSG_NOTIFICATION_RESUME:
				updatePlayState(true);
				break;
			case MSG_CANCEL_NOTIFICATION:
				cancelNotification();
				break;

			case MSG_REFRESH_NOTIFICATION:
				if (!(msg.obj instanceof AudioPlayInfoBean)) {
					return false;
				}

				AudioPlayInfoBean playInfo = (AudioPlayInfoBean) msg.obj;
				// A refresh shows the new title with the play button visible.
				bindPlayInfo(playInfo, false);
				pushNotification();
				break;
		}
		return true;
	}
}
