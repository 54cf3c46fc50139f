/*
 * Drives the comment screens under Robolectric against an in-process NewsServer whose base URL is
 * published through the "news.server" system property. Every test begins with Ben signed in and
 * the half-screen CommentListFragment for doc_1001 shown and loaded; stop removes the session, the
 * property and the server again. Outcomes are read three ways: from a fragment's private adapter
 * data by reflection (comments, listed), from drawn rows (row, text, shown), and from the server
 * over HTTP (get) to confirm that writes arrived. waitFor idles the main looper between polls, so
 * posted UI work runs while the server answers.
 */
package com.tortemex.news2.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.CommentParamBean;
import com.tortemex.news2.bean.DocSupportBean;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.comment.new_comment.CommentDetailFragment;
import com.tortemex.news2.comment.new_comment.CommentListFragment;
import com.tortemex.news2.comment.new_comment.CommentNewItemBean;
import com.tortemex.news2.module_list.ModuleRecyclerAdapter;
import com.tortemex.news2.module_list.data.ItemData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import newsserver.NewsServer;
import unnamed.AppInitUtil;
import unnamed.CommentPopupMenu;
import unnamed.DocSupportCard;
import unnamed.DocVoteUtil;
import unnamed.ItemBindContext;
import unnamed.UserSession;
import unnamed.ViewHolderFactory;

/**
 * Comments against the news server replacement: the half-screen list shows an article's
 * comments; a signed-in user publishes one and it shows in the list and on the server; an empty
 * comment is refused with the empty-comment tip. The lists draw their comment rows,
 * whose taps open the replies, the menu and a reply, and the detail pages through the replies.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentScreensTest {

    /**
     * One server per test instance: start publishes its base URL and stop shuts it down.
     */
    private final NewsServer server = new NewsServer();
    private FragmentActivity activity;
    private CommentListFragment list;

    @Before
    public void start() throws Exception {
        // Set first, before the session and the fragment exist, so that requests made by the
        // screens during the test can reach this server.
        System.setProperty("news.server", server.start());
        // Ben's uid, token and nickname are committed before the list is shown, so it loads as a
        // signed-in user. The deletion test relies on "Who pays for the upkeep?" being his own
        // comment.
        UserSession.getInstance(RuntimeEnvironment.getApplication()).edit()
                .putString("uid", "u_2").putString("token", "t_2").putString("nickname", "Ben").commit();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Article id, comment URL and statistics id are all doc_1001, the same docUrl later asked
        // of the server.
        CommentParamBean param = CommentParamBean.newCommentParamBean().articleId("doc_1001")
                .commentURL("doc_1001").title("Park").staID("doc_1001").build();
        list = CommentListFragment.newInstance(null, param, 1f, "");
        list.show(activity.getSupportFragmentManager(), "comments");
        // Setup does not finish until a comment seeded on the server shows in the adapter. The
        // lambda wraps checked reflection errors in AssertionError because BooleanSupplier cannot
        // throw them.
        waitFor("the comments", () -> {
            try {
                return comments().contains("Who pays for the upkeep?");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @After
    public void stop() {
        // The session and the system property are process-wide and outlive this test instance, so
        // they are undone here for the next test.
        UserSession.getInstance().edit().clear().commit();
        System.clearProperty("news.server");
        server.stop();
    }

    /**
     * Polls up to 200 times, 25 ms apart (about five seconds plus looper work). Each round first
     * idles the main looper so queued callbacks run, then checks the condition. On timeout the
     * failure lists every text the list's window draws.
     */
    private void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out waiting for " + what + "; shown " + shown());
    }

    /**
     * Fetches a server path and decodes it as UTF-8; try-with-resources closes the stream even
     * when reading fails.
     */
    private String get(String path) throws Exception {
        try (InputStream in = new URL(server.baseUrl() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Measures and lays out the fragment's whole root view at a fixed 720×2000 so RecyclerView
     * rows exist to read. It then collects every TextView's text depth-first, and returns an empty
     * list while the fragment has no view.
     */
    private List<String> shown() {
        List<String> out = new ArrayList<>();
        if (list.getView() != null) {
            View root = list.getView().getRootView();
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 2000);
            texts(root, out);
        }
        return out;
    }

    /**
     * Adds a view's own text before visiting its children in order, so the output follows
     * drawing-tree order.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * getDeclaredField looks only at the runtime class itself, so a field declared in a superclass
     * fails with NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private List<String> comments() throws Exception {
        return comments(list);
    }

    /**
     * Reads the fragment's private "adapter" as a ModuleRecyclerAdapter. Keeps, in adapter order,
     * the text of each entry whose data is a CommentNewItemBean; entries of any other type are
     * skipped.
     */
    private static List<String> comments(Object fragment) throws Exception {
        List<String> out = new ArrayList<>();
        for (ItemData item : ((ModuleRecyclerAdapter) field(fragment, "adapter")).getData()) {
            if (item.getData() instanceof CommentNewItemBean) {
                out.add(((CommentNewItemBean) item.getData()).getComment_contents());
            }
        }
        return out;
    }

    @Test
    public void listsTheArticlesCommentsFromTheServer() throws Exception {
        assertTrue(comments().contains("Finally some green space downtown."));
    }

    /**
     * Opens the writing box from the list, then fills it in and sends it.
     */
    private void write(String text) throws Exception {
        list.openWriteComment();
        submit(text);
    }

    /**
     * The first idle lets the write fragment be added; it is then found by type among the
     * activity's fragments, and get() throws if none is there. After the text is set, two seconds
     * of looper time pass before submit is clicked.
     */
    private void submit(String text) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        NormalCommentWriteFragment writer = (NormalCommentWriteFragment) activity.getSupportFragmentManager()
                .getFragments().stream().filter(f -> f instanceof NormalCommentWriteFragment).findFirst().get();
        ((EditText) writer.getView().findViewById(R.id.small_video_edit)).setText(text);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        writer.getView().findViewById(R.id.submit).performClick();
    }

    @Test
    public void publishesACommentAndRefusesAnEmptyOne() throws Exception {
        // An empty text produces the util_tip_comment_empty toast, which is checked as the latest
        // toast.
        write("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.util_tip_comment_empty), ShadowToast.getTextOfLatestToast());
        // The second write reopens the box. Success is checked in the list first, then on the
        // server's first page for doc_1001.
        write("Ben likes the park");
        waitFor("the new comment", () -> {
            try {
                return comments().contains("Ben likes the park");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertTrue(get("/api/comments?docUrl=doc_1001&page=1").contains("Ben likes the park"));
    }

    /** The fast-click guard remembers the last click of an earlier test, whose clock ran on another timeline. */
    private static void pastClickGuard() throws Exception {
        java.lang.reflect.Field last = unnamed.ClickGuard.class.getDeclaredField("lastClick");
        last.setAccessible(true);
        // Static field, so setLong takes null as its owner; 0 puts the last click far in the past
        // for this test's first tap.
        last.setLong(null, 0L);
    }

    /**
     * Returns the first adapter entry whose text matches exactly, and fails the test when no entry
     * matches.
     */
    private CommentNewItemBean listed(String text) throws Exception {
        for (ItemData item : ((ModuleRecyclerAdapter) field(list, "adapter")).getData()) {
            if (item.getData() instanceof CommentNewItemBean
                    && text.equals(((CommentNewItemBean) item.getData()).getComment_contents())) {
                return (CommentNewItemBean) item.getData();
            }
        }
        throw new AssertionError("not listed: " + text);
    }

    /** The drawn row of the list of the fragment whose text is the given one. */
    private static View row(Fragment fragment, String text) {
        // Only rows currently laid out as RecyclerView children are searched, so the text must be
        // on a drawn row. Both the list and the detail fragment use detail_list as their list id.
        RecyclerView rows = fragment.getView().findViewById(R.id.detail_list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView content = rows.getChildAt(i).findViewById(R.id.comment_content);
            if (content != null && content.getText().toString().equals(text)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Takes the first CommentDetailFragment among the activity's fragments; get() throws if it has
     * not been added.
     */
    private CommentDetailFragment detail() {
        return (CommentDetailFragment) activity.getSupportFragmentManager()
                .getFragments().stream().filter(f -> f instanceof CommentDetailFragment).findFirst().get();
    }

    @Test
    public void aRowShowsTheCommentOpensItsRepliesAndItsMenuCopiesTheText() throws Exception {
        pastClickGuard();
        View row = row(list, "Who pays for the upkeep?");
        // The head view's first child joins the nickname and "South" with a middle dot; the date
        // is shown as given.
        assertEquals("Ben · South", ((TextView) ((ViewGroup) row.findViewById(R.id.comment_head_view)).getChildAt(0)).getText().toString());
        assertEquals("2024-05-01", text(row, R.id.comment_time));
        // Tapping the reply count adds the detail fragment after an idle. Its replies come from
        // the server, so they are polled.
        row.findViewById(R.id.comment_more_replies).performClick();   // "1 reply"
        shadowOf(Looper.getMainLooper()).idle();
        CommentDetailFragment detail = detail();
        waitFor("the reply", () -> {
            try {
                return comments(detail).contains("The city budget, as the article says.");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // findViewById returns the first match in the detail's tree, which is the header that
        // repeats the parent comment.
        assertEquals("Who pays for the upkeep?", text(detail.getView(), R.id.comment_content));   // the header

        // A long click on a reply's text opens the detail's popup menu. Its PopupWindow is reached
        // through two private fields, popupMenu and then popupWindow.
        row(detail, "The city budget, as the article says.").findViewById(R.id.comment_content).performLongClick();
        PopupWindow menu = (PopupWindow) field(field(detail, "popupMenu"), "popupWindow");
        assertTrue(menu.isShowing());
        List<String> words = new ArrayList<>();
        // Menu entries are children of the content view's first child. Only visible TextViews are
        // counted, so hidden entries drop out of the list.
        ViewGroup items = (ViewGroup) ((ViewGroup) menu.getContentView()).getChildAt(0);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (items.getChildAt(i).getVisibility() == View.VISIBLE && items.getChildAt(i) instanceof TextView) {
                words.add(text(items, items.getChildAt(i).getId()));
            }
        }
        assertEquals(java.util.Arrays.asList("Copy", "Share"), words);   // another's comment: no delete
        // Copy puts the reply as the clipboard's first clip item and dismisses the menu.
        menu.getContentView().findViewById(R.id.comment_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("The city budget, as the article says.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(menu.isShowing());
    }

    @Test
    public void aReplyFromARowShowsUnderItAndIsFiledUnderItsComment() throws Exception {
        pastClickGuard();
        // The reply button on Ada's row opens the writing box aimed at that comment, and submit
        // then sends the reply.
        row(list, "Finally some green space downtown.").findViewById(R.id.comment_reply).performClick();
        submit("Agreed, Ada");
        waitFor("the reply under the row", () -> {
            ViewGroup replies = row(list, "Finally some green space downtown.").findViewById(R.id.comment_replies);
            // The row must then hold exactly one inline reply, written as the writer's name, a
            // full-width colon, and the text. The server is asked for replies filed under c_1.
            return replies.getChildCount() == 1 && text(replies, R.id.user_comment).equals("Ben：Agreed, Ada");
        });
        assertTrue(get("/api/comments/replies?commentId=c_1&page=1").contains("Agreed, Ada"));
    }

    @Test
    public void theDetailPagesThroughTheRepliesEachOnce() throws Exception {
        pastClickGuard();
        // A second list, for doc_9341, is shown over the first; its top comment reports twelve
        // replies.
        CommentParamBean param = CommentParamBean.newCommentParamBean().articleId("doc_9341")
                .commentURL("doc_9341").title("River path").staID("doc_9341").build();
        CommentListFragment thread = CommentListFragment.newInstance(null, param, 1f, "");
        thread.show(activity.getSupportFragmentManager(), "thread");
        waitFor("the thread", () -> {
            try {
                return comments(thread).contains("Should the river path be lit at night?");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        View row = row(thread, "Should the river path be lit at night?");
        assertEquals("12 replies", text(row, R.id.comment_more_replies));
        row.findViewById(R.id.comment_more_replies).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CommentDetailFragment detail = detail();
        CommentListView replies = detail.getView().findViewById(R.id.detail_list);
        // Scrolled to its end, the detail asks for the next page until one comes back empty.
        waitFor("the end of the replies", () -> {
            // Scrolls only when items exist, since position -1 would be passed on an empty
            // adapter.
            if (replies.getAdapter().getItemCount() > 0) {
                replies.scrollToPosition(replies.getAdapter().getItemCount() - 1);
            }
            return replies.getState() == 2;
        });
        List<String> shown = comments(detail);
        // Twelve entries with twelve distinct texts show that no page was added twice; the last
        // entry is the final reply.
        assertEquals(12, shown.size());
        assertEquals(12, new java.util.HashSet<>(shown).size());
        assertEquals("I will bring it up on Tuesday.", shown.get(11));
    }

    @Test
    public void deleteTakesTheUsersOwnCommentOutOfTheListAndOffTheServer() throws Exception {
        pastClickGuard();
        // onDeleteClick is called directly with the bean. The confirmation dialog's positive
        // button removes the comment from the list at once, while the server's delete is polled
        // for.
        list.onDeleteClick(listed("Who pays for the upkeep?"));   // Ben's own comment
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        assertFalse(comments().contains("Who pays for the upkeep?"));
        waitFor("the server's delete", () -> {
            try {
                return !get("/api/comments?docUrl=doc_1001&page=1").contains("Who pays for the upkeep?");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void theSupportCardCountsALikeOnce() throws Exception {
        // The bean starts with a praise count of "4" for doc_1001, and the count view shows it as
        // is.
        DocSupportBean bean = new DocSupportBean();
        bean.setDocumentId("doc_1001");
        bean.setStaticId("ucms_1001");
        bean.setPraise("4");
        DocSupportCard card = new DocSupportCard();
        BaseChannelViewHolder holder = ViewHolderFactory.createViewHolder(new FrameLayout(activity), card);
        card.bind(new ItemBindContext(activity, holder.itemView, 0, holder, new ItemData<>(bean), null), new ArrayList<>());
        TextView count = holder.itemView.findViewById(R.id.support_text);
        View like = holder.itemView.findViewById(R.id.support_img);
        assertEquals("4", count.getText().toString());

        // The first tap raises the shown count to 5 at once. The server's like count for this
        // document and device id reaches 1 only later, hence the polling.
        like.performClick();
        assertEquals("5", count.getText().toString());
        String status = "/api/like/status?id=doc_1001&uid=" + AppInitUtil.getDeviceId(activity);
        waitFor("the server's like", () -> {
            try {
                return get(status).contains("\"count\":1");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        like.performClick();   // a second tap takes the like back instead of counting it again
        assertEquals("4", count.getText().toString());
        // After the second tap the stored vote for doc_1001 reads "0".
        assertEquals("0", DocVoteUtil.isLike("doc_1001"));
    }

    @Test
    public void theCameraIsHandedTheCommentPictureThroughTheAppsFileProvider() {
        // Camera and storage permissions are granted up front, and a stand-alone camera activity
        // is registered for ACTION_IMAGE_CAPTURE so the capture intent resolves.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        list.openWriteComment();
        shadowOf(Looper.getMainLooper()).idle();
        NormalCommentWriteFragment writer = (NormalCommentWriteFragment) activity.getSupportFragmentManager()
                .getFragments().stream().filter(f -> f instanceof NormalCommentWriteFragment).findFirst().get();
        // The camera button starts the capture intent. Its EXTRA_OUTPUT must be a content URI
        // under the authority "<package>.file_provider".
        writer.getView().findViewById(R.id.image_write_with_camera).performClick();
        Uri picture = shadowOf(activity).getNextStartedActivity().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", picture.getScheme());
        assertEquals(activity.getPackageName() + ".file_provider", picture.getAuthority());
    }
}
