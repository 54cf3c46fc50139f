/*
 * Exercises CollectionManager's add, delete and lookup of collected videos under Robolectric. Each
 * callback appends a line to calls, so one list shows both the outcome and the order of the
 * callbacks. The first test covers adding, a per-user lookup and deleting twice. The second covers
 * taking the doc id from the item and failing when there is none.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tortemex.news2.DeleteCollectionResultBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Collecting a video as the video pages do (CollectionManager.addCollection / deleteCollection /
 * isCollected): the state is stored per signed-in user and survives a new manager lookup.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionManagerTest {

    /** The collected item as the video page hands it over (a doc id and a title). */
    static class Item {
        /**
         * Read by CollectionManager when the doc id argument is null, as the second test shows;
         * null here as well makes the add fail.
         */
        String docid;
        String title;

        Item(String docid, String title) {
            this.docid = docid;
            this.title = title;
        }
    }

    /**
     * Empty at the start of each test, since JUnit creates a new test instance per method.
     */
    private final List<String> calls = new ArrayList<>();

    private CollectionManager.AddCallback addCallback() {
        return new CollectionManager.AddCallback() {
            @Override
            public void onSuccess() {
                calls.add("added");
            }

            @Override
            public void onFail() {
                calls.add("add failed");
            }
        };
    }

    private CollectionManager.DeleteCallback deleteCallback() {
        return new CollectionManager.DeleteCallback() {
            @Override
            public void onSuccess(DeleteCollectionResultBean result) {
                // The doc id comes from the result bean, so both outcomes name the video they
                // concern.
                calls.add("deleted " + result.getDocId());
            }

            @Override
            public void onFail(DeleteCollectionResultBean result) {
                calls.add("delete failed " + result.getDocId());
            }
        };
    }

    @Test
    public void collectTogglesAndIsStored() {
        CollectionManager manager = CollectionManager.getInstance();
        manager.addCollection(RuntimeEnvironment.getApplication(), new Item("video_3001", "Storm front"), "video_3001", addCallback());
        // Looked up through a new getInstance call rather than the local reference.
        assertTrue(CollectionManager.getInstance().isCollected("video_3001", ""));
        // The same doc id under another user id, "u42", is not collected.
        assertFalse("another user has not collected it", manager.isCollected("video_3001", "u42"));

        manager.deleteCollection("video_3001", deleteCallback());
        assertFalse(manager.isCollected("video_3001", ""));
        // A second delete of an item no longer stored fails and still reports its doc id to
        // onFail.
        manager.deleteCollection("video_3001", deleteCallback());
        assertEquals(List.of("added", "deleted video_3001", "delete failed video_3001"), calls);
    }

    @Test
    public void docIdComesFromTheItemWhenNotGivenAndIsRequired() {
        CollectionManager manager = CollectionManager.getInstance();
        manager.addCollection(RuntimeEnvironment.getApplication(), new Item("video_3002", "Violin"), null, addCallback());
        assertTrue(manager.isCollected("video_3002", ""));

        // No doc id in either place: onFail runs, giving the list "added", "add failed".
        manager.addCollection(RuntimeEnvironment.getApplication(), new Item(null, "No id"), null, addCallback());
        assertEquals(List.of("added", "add failed"), calls);
    }
}
