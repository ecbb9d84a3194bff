/*
 * A LinearLayout that inflates a title, a five-star RatingBar with a text label, an input box and
 * a send text, and hands a finished review to a PostStarListener. initView wires a rating listener
 * that keeps the label in step with the stars. onClick checks the rating and then the text before
 * calling postStar, then resets the box, stars and label to their starting state and hides the
 * keyboard. setListener must be called before the send text is tapped, since onClick calls the
 * listener without a check.
 */
package com.velvorix.property.activities.common.reply;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velvorix.property.R;

/**
 * 带星级评分的评价输入控件
 */
public class WriteReplyStarView extends LinearLayout implements View.OnClickListener {
	private TextView mTitleView;
	private TextView evaluateTextView;
	private RatingBar ratingBar;
	public EditText evaluateEdit;
	private int level;
	private TextView levelText;
	/**
	 * Receives each accepted review; it stays null until setListener is called.
	 */
	private PostStarListener listener;

	public WriteReplyStarView(Context context) {
		this(context, null);
	}

	public WriteReplyStarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WriteReplyStarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(
				R.layout.view_reply_title_text_star, this);
		initView();
	}

	public void setListener(PostStarListener listener) {
		this.listener = listener;
	}

	private void initView() {
		mTitleView = (TextView) findViewById(R.id.title_text);
		evaluateTextView = (TextView) findViewById(R.id.evaluate_text);
		ratingBar = (RatingBar) findViewById(R.id.ratingBar);
		evaluateEdit = (EditText) findViewById(R.id.evaluate_title);
		levelText = (TextView) findViewById(R.id.level_text);
		levelText.setTextColor(getResources().getColor(R.color.red));
		levelText.setTextSize(12);
		// The rating is set before the change listener is attached below, so the five-star label
		// has to be set here by hand rather than by the listener.
		ratingBar.setRating(5);
		levelText.setText(getResources().getString(R.string.action_five_star));
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				
				// Rounds a half star up: 3.5 gives level 4, as the label below shows four stars
				// because 3.5 falls in (3, 4].
				level = (int) Math.ceil(rating);
				// Only an exact 1.0 gets the one-star label; a rating of 0 or 0.5 falls through to
				// the empty label, and 1.5 gets the two-star label.
				if (rating == 1.0) {
					levelText.setText(getResources().getString(R.string.action_one_star));
				} else if ( rating > 1.0 && rating <= 2.0 ) {
					levelText.setText(getResources().getString(R.string.action_two_star));
				} else if ( rating > 2.0 && rating <= 3.0 ) {
					levelText.setText(getResources().getString(R.string.action_three_star) );
				} else if ( rating > 3.0 && rating <= 4.0 ) {
					levelText.setText(getResources().getString(R.string.action_four_star));
				} else if ( rating > 4.0 && rating <= 5.0 ) {
					levelText.setText(getResources().getString(R.string.action_five_star));
				} else {
					levelText.setText("");
				}
			}
		});
		evaluateTextView.setOnClickListener(this);
	}

	public void setTitle(String title) {
		mTitleView.setText(title);
	}

	/**
	 * Takes a string resource id, unlike setTitle, which takes the text itself.
	 */
	public void setmTitle(int titleRes) {
		mTitleView.setText(titleRes);
	}

	public void setmEvaluateView(int titleRes) {
		evaluateTextView.setText(titleRes);
	}

	public interface PostStarListener {
		void postStar(String title, int level);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.evaluate_text:
			// A rating under 1, such as 0 or 0.5, is refused before the text is looked at, so only
			// one message shows per tap.
			if (ratingBar.getRating() < 1) {
				Toast.makeText(getContext(),
						getResources().getString(R.string.error_star_length),
						Toast.LENGTH_LONG).show();
			} else if (evaluateEdit.getText().toString().trim().length() == 0) {
				Toast.makeText(getContext(),
						getResources().getString(R.string.error_no_reply_ling),
						Toast.LENGTH_LONG).show();
			} else {
				// Whitespace-only text was rejected above, but the text is posted untrimmed, and
				// the level is the rating with a half star rounded up, as the label shows it.
				listener.postStar(evaluateEdit.getText().toString(),
						(int) Math.ceil(ratingBar.getRating()));
				// Resets to the same five-star state that initView starts with, so the next review
				// begins fresh.
				evaluateEdit.setText("");
				ratingBar.setRating(5);
				levelText.setText(getResources().getString(R.string.action_five_star));
				InputMethodManager imm = (InputMethodManager) getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(evaluateEdit.getWindowToken(), 0);
			}
			break;
		}
	}
}
