/*
 * Robolectric test that parses one comment from JSON and renders it with ShareImageBuilder into a
 * bitmap, checking only that a bitmap comes back 750 pixels wide.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.graphics.Bitmap;

import org.robolectric.RuntimeEnvironment;

import com.tortemex.news2.comment.CommentItemBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The first commit's comment share card, rendered offscreen. */
@RunWith(RobolectricTestRunner.class)
public class ShareImageBuilderTest {

    @Test
    public void rendersTheCommentCardAtItsFixedWidth() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The contents mix an HTML entity, a line break tag and a bracketed tag, so rendering must
        // get through markup.
        CommentItemBean comment = CommentItemBean.parserCommentItemBean(new JSONObject(
                "{\"nickname\":\"Ada\",\"data\":{\"uname\":\"Ada\",\"comment_contents\":\"&quot;Green&quot;<br> [smile]\"}}"));
        Bitmap card = ShareImageBuilder.createShareBitmap(context, "", comment);
        assertNotNull(card);
        // The width is fixed at 750 pixels, whatever the device's density.
        assertEquals(750, card.getWidth());
    }
}
