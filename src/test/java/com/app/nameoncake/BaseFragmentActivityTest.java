package com.app.nameoncake;

import android.content.Intent;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentActivityTest {

    @Test
    public void galleryShowsTheCategoryAndOpensTheTappedCake() throws Exception {
        ConfigApp.googleadShowCountWrite = 0;
        BaseFragmentActivity activity = Robolectric.buildActivity(BaseFragmentActivity.class).setup().get();
        final LinearLayout left = (LinearLayout) activity.findViewById(R.id.left_layout);
        LinearLayout right = (LinearLayout) activity.findViewById(R.id.right_layout);
        Loop.until(() -> left.getChildCount() > 0);
        assertEquals(34, left.getChildCount());
        assertEquals(33, right.getChildCount());

        right.getChildAt(2).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WriteNameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, next.getIntExtra("Pos", -1));

        activity.findViewById(R.id.button_anniversary).performClick();
        Loop.idle(1);
        Loop.until(() -> ((LinearLayout) activity.findViewById(R.id.left_layout)).getChildCount() > 0);
        assertEquals(49, ((LinearLayout) activity.findViewById(R.id.left_layout)).getChildCount()
                + ((LinearLayout) activity.findViewById(R.id.right_layout)).getChildCount());
    }
}
