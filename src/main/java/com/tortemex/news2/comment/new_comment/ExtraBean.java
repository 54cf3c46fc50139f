package com.tortemex.news2.comment.new_comment;

import java.io.Serializable;

/** The ext2 part of a published comment: where and what the writer held in the document. */
public class ExtraBean implements Serializable {
    private String hold_position;
    private String hold_content;

    public String getHold_position() { return hold_position; }
    public void setHold_position(String hold_position) { this.hold_position = hold_position; }
    public String getHold_content() { return hold_content; }
    public void setHold_content(String hold_content) { this.hold_content = hold_content; }
}
