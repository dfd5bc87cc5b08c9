// Stand-in for JPush's notification data (cn.jpush.android.api): the extras of a notification the
// user opened, as JSON ("{}" when it carried none).
package cn.jpush.android.api;

public class NotificationMessage {
    public String notificationExtras;

    public NotificationMessage(String notificationExtras) {
        this.notificationExtras = notificationExtras == null ? "{}" : notificationExtras;
    }
}
