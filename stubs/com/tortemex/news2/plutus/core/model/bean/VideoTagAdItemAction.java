package com.tortemex.news2.plutus.core.model.bean;

import java.io.Serializable;

/**
 * Stand-in for the ad SDK's (plutus) action of a video tag ad item, which no registry serves.
 * The app only names it as a type (VideoTagItemInfo holds one).
 */
public class VideoTagAdItemAction implements Serializable {
}
