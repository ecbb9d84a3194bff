/*
 * Tests the two reply input views directly in the application context, with no activity.
 * WriteReplyView hands its box's text to the listener and clears the box. WriteReplyStarView hands
 * over the text with the star level, shows a label for each level and resets to five stars after
 * posting. When input is refused the view shows a toast, and the listeners used for those cases
 * throw if they are reached.
 */
package com.velvorix.property.activities.common.reply;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velvorix.property.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WriteReplyViewTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void replyIsPostedAndTheBoxCleared() {
        WriteReplyView view = new WriteReplyView(context);
        List<String> posted = new ArrayList<>();
        view.setListener(posted::add);
        EditText box = view.findViewById(R.id.title_text);
        // The surrounding spaces survive: the text is posted as typed, not trimmed, even though a
        // box holding only spaces is refused.
        box.setText(" hello ");
        view.findViewById(R.id.send_out).performClick();
        assertEquals(List.of(" hello "), posted);
        assertEquals("", box.getText().toString());
    }

    @Test
    public void emptyReplyShowsTheError() {
        WriteReplyView view = new WriteReplyView(context);
        // The listener fails the test if it is called, so the toast check alone shows that nothing
        // was posted.
        view.setListener(title -> { throw new AssertionError("posted " + title); });
        ((EditText) view.findViewById(R.id.title_text)).setText("   ");
        view.findViewById(R.id.send_out).performClick();
        assertEquals(context.getString(R.string.error_no_reply_ling), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void starReplyPostsTextAndLevelThenResetsToFiveStars() {
        WriteReplyStarView view = new WriteReplyStarView(context);
        List<String> posted = new ArrayList<>();
        view.setListener((title, level) -> posted.add(title + ":" + level));
        RatingBar ratingBar = view.findViewById(R.id.ratingBar);
        TextView levelText = view.findViewById(R.id.level_text);
        // Setting the rating runs the bar's change handling, which sets the level label: three
        // stars gives the three-star string.
        ratingBar.setRating(3);
        assertEquals(context.getString(R.string.action_three_star), levelText.getText().toString());
        view.evaluateEdit.setText("good");
        view.findViewById(R.id.evaluate_text).performClick();
        assertEquals(List.of("good:3"), posted);
        // After posting, the bar is back at five stars, and the label and text box follow.
        assertEquals(5f, ratingBar.getRating(), 0f);
        assertEquals(context.getString(R.string.action_five_star), levelText.getText().toString());
        assertEquals("", view.evaluateEdit.getText().toString());
    }

    @Test
    public void starReplyRefusesNoStarsAndEmptyText() {
        WriteReplyStarView view = new WriteReplyStarView(context);
        view.setListener((title, level) -> { throw new AssertionError("posted " + title); });
        RatingBar ratingBar = view.findViewById(R.id.ratingBar);
        // Zero stars leaves the level label empty.
        ratingBar.setRating(0);
        assertEquals("", ((TextView) view.findViewById(R.id.level_text)).getText().toString());
        view.evaluateEdit.setText("text");
        // The text is not empty, so this refusal comes from the missing stars.
        view.findViewById(R.id.evaluate_text).performClick();
        assertEquals(context.getString(R.string.error_star_length), ShadowToast.getTextOfLatestToast());

        // With stars set, an empty text gets the empty-reply message instead.
        ratingBar.setRating(2);
        view.evaluateEdit.setText("");
        view.findViewById(R.id.evaluate_text).performClick();
        assertEquals(context.getString(R.string.error_no_reply_ling), ShadowToast.getTextOfLatestToast());
    }
}
