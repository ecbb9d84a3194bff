/*
 * A LinearLayout with one input box and a send text that passes non-blank input to a
 * PostOtherListener, then clears the box and hides the keyboard. showKeyboard focuses the box and
 * asks for the soft keyboard. setListener must be called before send is tapped, since onClick
 * calls the listener without a check.
 */
package com.velvorix.property.activities.common.reply;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvorix.property.R;

/**
 * 回复view
 *
 */
public class WriteReplyView extends LinearLayout implements View.OnClickListener {

	private EditText titleEdit;
	private TextView sendButton;
	private PostOtherListener listener;

	public WriteReplyView(Context context) {
		this(context, null);
	}

	public WriteReplyView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WriteReplyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.view_reply_title_text,
				this);
		initView();
	}

	private void initView() {
		titleEdit = (EditText) findViewById(R.id.title_text);
		sendButton = (TextView) findViewById(R.id.send_out);
		sendButton.setOnClickListener(this);
	}

	public void setListener(PostOtherListener listener) {
		this.listener = listener;
	}

	public void setHint(String title) {
		titleEdit.setHint(title);
	}

	public void showKeyboard() {
		// Focus comes first so that showSoftInput has the box as the focused view to attach to.
		titleEdit.requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(titleEdit, InputMethodManager.SHOW_IMPLICIT);
	}

	public interface PostOtherListener {
		void postOther(String title);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.send_out:
			// Input of only spaces trims to length 0 and shows the error toast; otherwise the text
			// is passed on with its spaces kept.
			if (titleEdit.getText().toString().trim().length() > 0) {
				listener.postOther(titleEdit.getText().toString());
				titleEdit.setText("");
				InputMethodManager imm = (InputMethodManager) getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(titleEdit.getWindowToken(), 0);
			} else {
				Toast.makeText(getContext(), getResources().getString(R.string.error_no_reply_ling),
						Toast.LENGTH_LONG).show();
			}

			break;
		}
	}
}
