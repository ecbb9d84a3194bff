/*
 * Checks that GradationScrollView reports each scroll change to its listener with the new and old
 * offsets, and that it stops reporting once the listener is set to null.
 */
package com.velvorix.property.activities.homepage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GradationScrollViewTest {

    @Test
    public void scrollReachesTheListenerUntilItIsCleared() {
        GradationScrollView view = new GradationScrollView(RuntimeEnvironment.getApplication());
        FrameLayout content = new FrameLayout(view.getContext());
        // A 5000-pixel child in a 200-pixel viewport leaves room to scroll to 300; without it,
        // ScrollView would clamp every scrollTo to 0 and no change would be reported.
        content.setMinimumHeight(5000);
        view.addView(content);
        int exactly = View.MeasureSpec.EXACTLY;
        // Measuring and laying out at 100x200 gives the view a real height, which the scroll range
        // depends on.
        view.measure(View.MeasureSpec.makeMeasureSpec(100, exactly), View.MeasureSpec.makeMeasureSpec(200, exactly));
        view.layout(0, 0, 100, 200);
        List<int[]> reports = new ArrayList<>();
        view.setScrollViewListener((v, x, y, oldx, oldy) -> reports.add(new int[]{x, y, oldx, oldy}));

        view.scrollTo(0, 120);
        view.scrollTo(0, 300);
        assertEquals(2, reports.size());
        // The second report carries 120, the offset left by the first scroll, as its old y.
        assertArrayEquals(new int[]{0, 300, 0, 120}, reports.get(1));

        view.setScrollViewListener(null);
        view.scrollTo(0, 50);
        assertEquals(2, reports.size());
    }
}
