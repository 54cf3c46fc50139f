/*
 * Tests the feed card layer. ShowTypeUtil picks an adapter type for each item parsed from the
 * on-disk item list. RefTypeUtil binds a card's title, divider and click handler, and routes a tap
 * to a detail screen. The normal-card presenter fills a holder made by ViewHolderFactory. JsBridge
 * page requests go through a DispatchListener, and the bottom toolbar is checked in its comment
 * states. Tests share only the application context, and each one builds its own beans and views.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.DocDetailActivity;
import com.tortemex.news2.advertise.AdClickPositionRecorder;
import com.tortemex.news2.advertise.JsBridge;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.holder.NormalChannelViewHolder2;
import com.tortemex.news2.module_list.data.ItemData;
import com.tortemex.news2.widget.IfengBottomToolbar;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

/** Feed cards: which card an item gets, how a card binds and opens its item, the card holders and bars. */
@RunWith(RobolectricTestRunner.class)
public class FeedCardsTest {

    /**
     * The Robolectric application context that every view and RefTypeUtil call in this class is
     * built with.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Reads the item list from disk and drops each line whose trimmed text starts with "//". A
     * "//" later in a line is kept. Joins the remaining lines with newlines and parses them as a
     * list of ChannelItemBean. Each call reads and parses afresh, so beans from one call are
     * separate objects from those of another call.
     */
    private static List<ChannelItemBean> serverItems() throws Exception {
        String json = Files.readAllLines(Paths.get("stubs/newsserver/data/items.json")).stream()
                .filter(l -> !l.trim().startsWith("//")).collect(Collectors.joining("\n"));
        return new Gson().fromJson(json, new TypeToken<List<ChannelItemBean>>() { }.getType());
    }

    @Test
    public void serverItemsGetTheCardOfTheirShowTypeUnlessTheListSetsOne() throws Exception {
        // Counts big-image items so the final assert fails if the data holds none, which would
        // leave that branch untested.
        int big = 0;
        for (ChannelItemBean item : serverItems()) {
            String showType = ShowTypeUtil.getShowType(item);
            // Only the show type "bigimg" maps to the big-image card. Any other value, including
            // null, expects ADAPTER_NORMAL.
            int expected = "bigimg".equals(showType) ? ShowTypeUtil.ADAPTER_BIG_IMG : ShowTypeUtil.ADAPTER_NORMAL;
            if (expected == ShowTypeUtil.ADAPTER_BIG_IMG) big++;
            // The title is the assertion message, so a failure names the item.
            assertEquals(item.getTitle(), expected, item.getAdapterType());
            // Wrapping the bean in ItemData has to report the same type as the bean itself.
            assertEquals(expected, new ItemData<>(item).getItemAdapterType());
        }
        assertTrue(big > 0);
        // A fresh parse, so changing this bean leaves the beans checked above untouched.
        ChannelItemBean related = serverItems().get(0);
        // A type set on the item takes precedence over the one derived from its show type.
        related.setItemAdapterType(90);
        assertEquals(90, related.getAdapterType());
    }

    @Test
    public void tappingAnAdItemMarksItReadAndOpensItsLinkWithPositionAndTouchRecorder() {
        ChannelItemBean bean = new ChannelItemBean();
        bean.setTitle("River park");
        // A "doc" link, which the click below resolves to DocDetailActivity.
        Extension link = new Extension();
        link.setType("doc");
        link.setUrl("doc_1001");
        bean.setLink(link);
        TextView title = new TextView(context);
        View card = new View(context);
        AdClickPositionRecorder recorder = new AdClickPositionRecorder();
        // The application's shadow queues started activities, and getNextStartedActivity takes
        // them off in order. It returns null once none are left.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        RefTypeUtil.bindTitle(context, bean, title);
        assertEquals("River park", title.getText().toString());
        // "4" is the position given to the click handler. After the click it shows up as the rnum
        // of the link's page statistics.
        RefTypeUtil.bindItemClick(context, bean, title, null, card, "4");
        card.performClick();
        assertEquals(DocDetailActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertEquals("4", link.getPageStatisticBean().getRnum());
        assertTrue(bean.isHasClick());
        // Once clicked, the bean counts as read and the title takes the color RefTypeUtil gives
        // read items.
        assertEquals(RefTypeUtil.getTitleColor(context, true), title.getCurrentTextColor());

        // Calling handleItemClick directly with a recorder starts another activity and leaves that
        // recorder set on the link.
        RefTypeUtil.handleItemClick(context, bean, null, null, card, "5", recorder);
        assertNotNull(app.getNextStartedActivity());
        assertSame(recorder, link.getAdClickPositionRecorder());
        // A plain String instead of a ChannelItemBean starts nothing, so the queue stays empty.
        RefTypeUtil.handleItemClick(context, "not an item", null, null, card, "6", null);
        assertNull(app.getNextStartedActivity());
    }

    @Test
    public void plainCardShowsTheTitleOfAnAdWithRecommendationTagAndSource() {
        // An advert with a recommendation reason, a source and a web link. The plain card must
        // still show its title on the left text.
        ChannelItemBean ad = new Gson().fromJson("{\"type\": \"advert\", \"title\": \"Spring sale on garden tools\", "
                + "\"source\": \"Sponsor 1\", \"style\": {\"recomReason\": {\"text\": \"Picked for you\"}}, "
                + "\"link\": {\"type\": \"web\", \"url\": \"https://ads.news.example/landing/ad_1\"}}", ChannelItemBean.class);
        ItemPresenter presenter = AdapterRegistry.create(ShowTypeUtil.ADAPTER_NORMAL);
        // The holder is created inside a throwaway parent. The cast holds only while
        // ADAPTER_NORMAL uses NormalChannelViewHolder2.
        NormalChannelViewHolder2 holder = (NormalChannelViewHolder2) ViewHolderFactory.createViewHolder(new LinearLayout(context), presenter);
        // The ad is wrapped in ItemData and bound at position 0.
        presenter.bind(new ItemBindContext(context, holder.itemView, 0, holder, new ItemData<>(ad), null), null);
        assertEquals("Spring sale on garden tools", holder.leftText.getText().toString());
    }

    @Test
    public void dividerFollowsTheItemsBottomLineStyle() {
        ChannelItemBean bean = new ChannelItemBean();
        LinearLayout parent = new LinearLayout(context);
        View divider = new View(context);
        // The divider starts with height 1, so the "bold" style's height change can be measured
        // against that value.
        parent.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        // A "none" bottom-line style hides the divider.
        bean.getBottomLineTheme().setBottomLineStyle("none");
        RefTypeUtil.bindDivider(divider, new ItemData<>(bean));
        assertEquals(View.GONE, divider.getVisibility());
        bean.getBottomLineTheme().setBottomLineStyle("bold");
        RefTypeUtil.bindDivider(divider, new ItemData<>(bean));
        assertEquals(View.VISIBLE, divider.getVisibility());
        // "bold" shows the divider again and raises its height above the 1 pixel it started with.
        assertTrue(divider.getLayoutParams().height > 1);
    }

    @Test
    public void webCardPageRequestsReachTheListenerAsFields() {
        // A mutable holder the anonymous listener can write into.
        AtomicReference<Map<String, String>> asked = new AtomicReference<>();
        JsBridge bridge = new JsBridge(null, null, null);
        bridge.setDispatchListener(new JsBridge.DispatchListener() {
            @Override
            public void openNativePage(String type, String url, String category, String refUrl, String documentId) {
            }

            @Override
            public void openPageFromMap(Map<String, String> params) {
                asked.set(params);
            }
        });
        // A JSON object given to openPage reaches openPageFromMap as a map of its fields, so "id"
        // is looked up by name.
        bridge.openPage("{\"type\":\"doc\",\"id\":\"doc_1002\"}");
        assertEquals("doc_1002", asked.get().get("id"));
        asked.set(null);
        // Text that is not JSON does not call openPageFromMap, and the page reference stays an
        // empty string.
        bridge.openPage("not json");
        assertEquals(null, asked.get());
        assertEquals("", bridge.getPageRef());
    }

    @Test
    public void bottomBarShowsClosedCommentsAndHidesTheEntry() {
        IfengBottomToolbar bar = new IfengBottomToolbar(context);
        TextView writer = bar.findViewById(R.id.bottom_writer_comment);
        // Closing comments swaps in the "comments closed" text and disables the writer view.
        bar.setCommentClosed();
        assertEquals(context.getString(R.string.bottom_toolbar_comment_closed), writer.getText().toString());
        assertFalse(writer.isEnabled());
        // hideCommentEntry sets both the writer field and the comment-count wrapper to GONE.
        bar.hideCommentEntry();
        assertEquals(View.GONE, writer.getVisibility());
        assertEquals(View.GONE, bar.findViewById(R.id.comment_num_wraper).getVisibility());
    }
}
