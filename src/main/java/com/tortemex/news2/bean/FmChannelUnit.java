package com.tortemex.news2.bean;

import java.io.Serializable;

/** One card of the FM channel page. */
public class FmChannelUnit implements Serializable {
}
