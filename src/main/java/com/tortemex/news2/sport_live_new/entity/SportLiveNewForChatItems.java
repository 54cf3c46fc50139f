package com.tortemex.news2.sport_live_new.entity;

import java.util.ArrayList;

/** A page of chat messages, newest first. */
public class SportLiveNewForChatItems extends ArrayList<SportLiveNewForChatItem> {
}
