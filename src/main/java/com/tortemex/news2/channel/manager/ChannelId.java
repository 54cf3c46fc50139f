package com.tortemex.news2.channel.manager;

/**
 * Ids of the fixed channels the code checks by name: the home feed (sy), video (sp), the square,
 * and the local auto and house channels (whose ids start with these names).
 */
public enum ChannelId {
    sy, sp, square, auto, house
}
