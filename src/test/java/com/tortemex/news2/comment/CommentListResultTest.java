/*
 * Checks how CommentListResult.parserCommentListResult reads a user's comment list from JSON text.
 * Each test feeds it one literal reply, built partly from the entry helper, and reads the outcome
 * back through the result's getters.
 */
package com.tortemex.news2.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A user's comment list as the first commit's CommentListResult parses it. */
@RunWith(RobolectricTestRunner.class)
public class CommentListResultTest {

    /**
     * Builds one list entry with the nickname at top level and a data object holding uname,
     * user_id ("u_" plus the nickname) and comment_contents. Values are pasted in as they are, so
     * arguments must contain no quote or backslash.
     */
    private static String entry(String nickname, String content) {
        return "{\"nickname\":\"" + nickname + "\",\"data\":{\"uname\":\"" + nickname
                + "\",\"user_id\":\"u_" + nickname + "\",\"comment_contents\":\"" + content + "\"}}";
    }

    @Test
    public void listsTheCommentsWithTheirWritersAndCounts() {
        CommentListResult result = CommentListResult.parserCommentListResult(
                "{\"code\":200,\"msg\":\"ok\",\"comment_num\":2,\"real_num\":1,\"data\":["
                        + entry("Ada", "Finally a park") + "," + entry("Ben", "Who pays?") + "]}");
        assertEquals(200, result.getCode());
        assertEquals(2, result.getComment_num());
        assertEquals(2, result.getItems().size());
        assertEquals("Ada", result.getItems().get(0).getNickname());
        assertEquals("Who pays?", result.getItems().get(1).getData().getComment_contents());
        // getGuid reads the entry's user_id, so "u_Ben" is what the entry helper made for Ben.
        assertEquals("u_Ben", result.getItems().get(1).getData().getGuid());
    }

    @Test
    public void stopsAtTheFirstEntryWithoutAComment() {
        CommentListResult result = CommentListResult.parserCommentListResult(
                "{\"code\":200,\"msg\":\"ok\",\"data\":[" + entry("Ada", "one") + ",{\"nickname\":\"Ben\"},"
                        + entry("Cy", "three") + "]}");
        // The middle entry has no data object, so only Ada's comment is kept and Cy's is never
        // reached. The reply carries no real_num, which reads back as 0.
        assertEquals(1, result.getItems().size());
        assertEquals(0, result.getReal_num());
    }

    @Test
    public void refusesAnAnswerWithoutItsStatus() {
        // A reply with a code but no msg yields null, and so does text that is not JSON at all.
        assertNull(CommentListResult.parserCommentListResult("{\"code\":200,\"data\":[]}"));
        assertNull(CommentListResult.parserCommentListResult("not json"));
    }
}
