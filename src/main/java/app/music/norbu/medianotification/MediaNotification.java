/*
 * Holds the state of the single media notification and builds it. build sets up the channel,
 * configures a media-style builder whose look depends on PLAYING versus PAUSED, adds one
 * play/pause action, and loads an optional large icon from assets or from a file. Each button and
 * tap is a PendingIntent that sends a ServiceAction back to the notification service, which owns
 * the instance and changes its fields between builds. On Android O and later, channel must be set
 * before build, show or createBuilder is called.
 */
package app.music.norbu.medianotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import app.music.norbu.MainActivity;
import app.music.norbu.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

public class MediaNotification {

    /**
     * Used as the id for notify, cancel and the foreground notification, so each show replaces the
     * one already posted.
     */
    public int id;
    public String title;
    public String tag;
    public String image;
    public String description;
    /**
     * Must be PLAYING or PAUSED when building; a null state makes the switch in
     * actionPlayPauseBuilder throw.
     */
    public State state;
    public NotificationChannel channel;
    public Date timeLeft;

    public MediaNotification() {
        this.id = 101;
        this.title = "(nothing)";
        this.description = null;
        this.image = null;
    }

    public NotificationCompat.Builder createBuilder(Context context) {
        // Below O there are no channels, so an empty id is passed and channel may be null.
        return new NotificationCompat.Builder(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? channel.getId() : "");
    }

    private Intent createIntent(Context context, String action) {
        Intent i = new Intent(context, MediaNotificationService.class);
        i.setAction(action);
        return i;
    }

    private PendingIntent createContentIntent(Context context) {
        return PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent createDiscardIntent(Context context) {
        Intent i = createIntent(context, MediaNotificationService.ServiceAction.DISCARD);
        // Every service intent uses request code 0 and flags 0; they still stay distinct
        // PendingIntents because their Intent actions differ.
        return PendingIntent.getService(context, 0, i, 0);
    }

    private PendingIntent createCloseAppIntent(Context context) {
        Intent i = createIntent(context, MediaNotificationService.ServiceAction.CLOSE_APP);
        return PendingIntent.getService(context, 0, i, 0);
    }

    private PendingIntent createPlayIntent(Context context) {
        Intent i = createIntent(context, MediaNotificationService.ServiceAction.SEND_PLAY);
        return PendingIntent.getService(context, 0, i, 0);
    }

    private PendingIntent createPauseIntent(Context context) {
        Intent i = createIntent(context, MediaNotificationService.ServiceAction.SEND_PAUSE);
        return PendingIntent.getService(context, 0, i, 0);
    }

    /**
     * PAUSED shows a play button and PLAYING a pause button. Each sends a SEND_ action, which only
     * relays the command to Flutter and does not change state itself.
     */
    public NotificationCompat.Action.Builder actionPlayPauseBuilder(Context context) {
        switch (state) {
            case PAUSED:
                return new NotificationCompat.Action.Builder(R.drawable.ic_media_play, context.getString(R.string.play), createPlayIntent(context));
            case PLAYING:
                return new NotificationCompat.Action.Builder(R.drawable.ic_media_pause, context.getString(R.string.pause), createPauseIntent(context));
        }
        // Needed because the switch has no default; it is reached only if the state matches
        // neither case.
        throw new IllegalStateException();
    }

    private void initChannel(Context context) {

        NotificationManagerCompat manager = NotificationManagerCompat.from(context.getApplicationContext());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(channel);
        }

    }

    public Notification build(Context context) {

        initChannel(context);

        MediaSessionCompat mediaSession = new MediaSessionCompat(context.getApplicationContext(), "SESSION_TAG");

        NotificationCompat.Builder builder = createBuilder(context);

        builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        // While playing, the notification cannot be swiped away and the cancel button is hidden.
        // Once paused, swiping it fires the delete intent, which is CLOSE_APP.
        builder.setOngoing(state == State.PLAYING);
        builder.setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                .setShowCancelButton(state != State.PLAYING)
                .setShowActionsInCompactView(0));
        builder.setContentTitle(title);
        builder.setSubText(null);
        builder.setShowWhen(false);
        builder.setAutoCancel(false);
        builder.setSound(null);
        builder.setVibrate(new long[]{0L});
        if (state == State.PLAYING) {
            builder.setColor(ContextCompat.getColor(context, android.R.color.black));
            builder.setColorized(true);
        }
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentText(context.getString(R.string.notification_description));
        builder.setContentIntent(createContentIntent(context));
        builder.setDeleteIntent(createCloseAppIntent(context));

        builder.addAction(actionPlayPauseBuilder(context).build());

        // The image is tried first as an asset and then as a file path. If both fail, the asset
        // IOException is rethrown and caught below, leaving the notification without a large icon.
        if (image != null) {
            try {
                Bitmap bitmap;
                // try as an asset first, then as a file path
                try (InputStream stream = context.getAssets().openFd(image).createInputStream()) {
                    bitmap = BitmapFactory.decodeStream(stream);
                } catch (IOException e) {
                    bitmap = BitmapFactory.decodeFile(image);
                    if (bitmap == null)
                        throw e;
                }
                builder.setLargeIcon(bitmap);
                if (state == State.PLAYING) {
                    // Scaling down to 2x1 roughly averages each half of the image into one pixel.
                    // The left pixel's colour then replaces the black accent set above.
                    Bitmap palette = Bitmap.createScaledBitmap(bitmap, 2, 1, true);
                    builder.setColor(palette.getPixel(0, 0));
                    // The scaled copy is needed only for that one pixel.
                    palette.recycle();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            builder.setLargeIcon((Bitmap) null);
        }
        // Nothing holds the session after the build, so it is released here.
        mediaSession.release();
        return builder.build();
    }

    public void show(Context context) {
        NotificationManagerCompat mng = NotificationManagerCompat.from(context.getApplicationContext());
        // Posts with a null tag and the fixed id, matching cancel, which uses the id alone.
        mng.notify(null, id, build(context));
    }

    public void cancel(Context context) {
        NotificationManagerCompat mng = NotificationManagerCompat.from(context.getApplicationContext());
        mng.cancel(id);
    }

    enum State {
        PLAYING,
        PAUSED
    }
}
