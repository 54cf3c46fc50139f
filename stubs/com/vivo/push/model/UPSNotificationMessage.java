package com.vivo.push.model;

/** Stand-in for the vivo push SDK, which no registry serves. A clicked notification; no member is used. */
public class UPSNotificationMessage {
}
