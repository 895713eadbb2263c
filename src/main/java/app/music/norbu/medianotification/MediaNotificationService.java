/*
 * Foreground service that owns the single MediaNotification and reacts to Intents from the Flutter
 * method handler and from notification buttons. Play, pause, discard and close actions change the
 * notification's state and foreground status. SEND_ actions only relay a command to Flutter
 * through a static event handler on the main activity. The started flag tracks whether the service
 * is in the foreground, and dontKillApp decides whether onDestroy ends the whole process.
 */
package app.music.norbu.medianotification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import app.music.norbu.MainActivity;

/**
 * Media Notifications
 */

public class MediaNotificationService extends Service {

    MediaActionHandler mediaActionHandler = new MediaActionHandler() {
        @Override
        public void onActionPlay(MediaNotification notification) {
            sendAction(MediaControlsEventHandler.Action.PLAY);
        }

        @Override
        public void onActionPause(MediaNotification notification) {
            sendAction(MediaControlsEventHandler.Action.PAUSE);
        }
    };

    /**
     * A command is dropped with a log line when the Flutter side has no event handler.
     */
    public void sendAction(MediaControlsEventHandler.Action action) {
        log("send action " + action);
        if (MainActivity.mediaControlsEventsHandler == null) {
            log("MainActivity.mediaControlsEventsHandler = null !!!");
        } else {
            MainActivity.mediaControlsEventsHandler.send(action);
        }
    }

    public interface ServiceAction {
        String DISCARD = "com.kapps.mediaplayer_notification.DISCARD";
        String PAUSE = "com.kapps.mediaplayer_notification.PAUSE";
        String PLAY = "com.kapps.mediaplayer_notification.PLAY";
        String CLOSE_APP = "com.kapps.mediaplayer_notification.CLOSE_APP";
        String SEND_PAUSE = "com.kapps.mediaplayer_notification.SEND_PAUSE";
        String SEND_PLAY = "com.kapps.mediaplayer_notification.SEND_PLAY";
    }

    /**
     * True only between startForeground and the next pause or stop.
     */
    boolean started;
    final MediaNotification notification;
    boolean dontKillApp;

    void log(String s) {
        Log.d("MNS", s);
    }

    public MediaNotificationService() {
        notification = new MediaNotification();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification.channel = new NotificationChannel("music_norbu_player", "Music Norbu", NotificationManager.IMPORTANCE_LOW);
            notification.channel.setSound(null, null);
            notification.channel.setVibrationPattern(new long[]{0L});
        }
        notification.state = MediaNotification.State.PAUSED;
        notification.tag = "player_notification";
        started = false;
        dontKillApp = false;
    }

    /**
     * The first call enters the foreground with the built notification; later calls just re-post
     * it with the current title, image and state.
     */
    private void start() {
        if (started) {
            notification.show(this);
        } else {
            startForeground(notification.id, notification.build(this));
            started = true;
        }
    }

    private void stop() {
        // Tells Flutter to pause before the notification disappears.
        mediaActionHandler.onActionPause(notification);
        notification.cancel(this);
        stopForeground(true);
        stopSelf();
        started = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every command keeps the process alive on destroy, except CLOSE_APP, which resets this
        // flag before stopping.
        dontKillApp = true;
        // Extras replace both fields together, so an Intent carrying only a title clears the
        // image.
        if (intent != null && intent.getExtras() != null) {
            notification.image = intent.getExtras().getString("image");
            notification.title = intent.getExtras().getString("title");
        }
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals(ServiceAction.DISCARD)) {
                stop();
            } else if (intent.getAction().equals(ServiceAction.CLOSE_APP)) {
                dontKillApp = false;
                stop();
            } else if(intent.getAction().equals(ServiceAction.SEND_PAUSE)) {
                mediaActionHandler.onActionPause(notification);
            } else if(intent.getAction().equals(ServiceAction.SEND_PLAY)) {
                mediaActionHandler.onActionPlay(notification);
            } else if (intent.getAction().equals(ServiceAction.PAUSE) && started) {
                notification.state = MediaNotification.State.PAUSED;
                stopForeground(false);
                notification.show(this);
                started = false;
            } else if (intent.getAction().equals(ServiceAction.PLAY)) {
                notification.state = MediaNotification.State.PLAYING;
                start();
            }
        } else {
            // A null Intent, as after a sticky restart, or an Intent without an action re-posts
            // the notification only when the service is already in the foreground.
            if (started)
                start();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag is false only after CLOSE_APP, or when no command has arrived yet.
        if (!dontKillApp)
            android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Removing the task pauses Flutter, drops the notification and ends the process, whatever
        // dontKillApp says.
        log("onTaskRemoved");
        stop();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven through startService Intents.
        return null;
    }
}
