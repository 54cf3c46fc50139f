package com.meizu.cloud.pushsdk.notification;

/** Stand-in for the Meizu (Flyme) push SDK, which no registry serves. The notification builder handed to the receiver; no member is used. */
public class PushNotificationBuilder {
}
