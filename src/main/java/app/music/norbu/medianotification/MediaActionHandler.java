/*
 * Callback pair through which the notification service forwards play and pause requests.
 */
package app.music.norbu.medianotification;

public interface MediaActionHandler {
    void onActionPlay(MediaNotification notification);

    void onActionPause(MediaNotification notification);
}
