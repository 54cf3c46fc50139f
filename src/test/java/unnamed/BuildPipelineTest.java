/*
 * Checks that the app's resources load under Robolectric and that one tab animator behaves as
 * expected. The first test reads the app name and shows that the other two R classes give the same
 * id. The second drives TabBounceAnimator on a bare layout and icon.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.tortemex.news2.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resource pipeline and a first-commit class under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class BuildPipelineTest {

    @Test
    public void appResourcesResolveThroughEveryRName() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("News", context.getString(R.string.app_name));
        // Equal ids show that the R classes share one resource table.
        assertEquals(R.string.app_name, com.tortemex.news2gp2.R.string.app_name);
        assertEquals(R.string.app_name, androidx.loader.R.string.app_name);
    }

    @Test
    public void tabSlidesInAndHidingAHiddenTabPlaysNothing() {
        Context context = RuntimeEnvironment.getApplication();
        LinearLayout layout = new LinearLayout(context);
        ImageView icon = new ImageView(context);

        layout.setVisibility(View.GONE);
        // The layout is already GONE and the target visibility is GONE, so no animation is
        // started.
        TabBounceAnimator.INSTANCE.playSlideAnimation(layout, icon, 0, 1, View.GONE);
        assertNull(layout.getAnimation());

        // Asking for VISIBLE both shows the layout and attaches the slide animation.
        TabBounceAnimator.INSTANCE.playSlideAnimation(layout, icon, 1, 0, View.VISIBLE);
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertNotNull(layout.getAnimation());
        // The slide-in lasts 300 ms.
        assertEquals(300, layout.getAnimation().getDuration());
    }
}
