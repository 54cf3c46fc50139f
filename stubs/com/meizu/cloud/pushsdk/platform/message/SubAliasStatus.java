package com.meizu.cloud.pushsdk.platform.message;

/** Stand-in for the Meizu (Flyme) push SDK, which no registry serves. A subscription or unregister result. */
public class SubAliasStatus extends BasicPushStatus {
}
