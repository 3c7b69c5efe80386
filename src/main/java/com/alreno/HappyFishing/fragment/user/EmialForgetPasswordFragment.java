/*
 * Lets a user ask for a password reset by email, using a ViewFlipper that shows an input page
 * first and a success page once the request succeeds. The send button checks the address locally,
 * then sendEmail passes it to the user content provider. That provider's callbacks either flip to
 * the success page or reveal the error text. The success page's button closes the host activity.
 */
package com.alreno.HappyFishing.fragment.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.provide.IUserContentProvide;
import com.alreno.HappyFishing.provide.impl.UserContentProvideImpl;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.Validation;

public class EmialForgetPasswordFragment extends BaseFragment {
	private static final String tag = EmialForgetPasswordFragment.class.getSimpleName();

	private ViewFlipper mViewFlipper;

	private EditText emailEditText;
	private Button sendBtn, submitButton;
	private TextView errorMsgTextView;

	/**
	 * Builds a new fragment on each call; nothing is cached and no arguments are set.
	 */
	public static EmialForgetPasswordFragment getInstance() {
		final EmialForgetPasswordFragment fragment = new EmialForgetPasswordFragment();
		return fragment;
	}

	private void initSuccessView(View view) {
		submitButton = (Button) view.findViewById(R.id.submit_btn);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}

	private void initInputEmailView(View view) {
		errorMsgTextView = (TextView) view.findViewById(R.id.errormsg);

		emailEditText = (EditText) view.findViewById(R.id.editText);
		sendBtn = (Button) view.findViewById(R.id.sendBtn);
		sendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String email = emailEditText.getText().toString();
				// An empty box and a malformed address get the same field error, and neither
				// reaches sendEmail.
				if (!TextUtils.isEmpty(email)) {
					if (Validation.isEmail(email)) {
						sendEmail(email);
					} else {
						emailEditText.setError("请输入正确的邮箱地址");
					}
				} else {
					emailEditText.setError("请输入正确的邮箱地址");
				}
			}
		});

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {

		// Inflated with a null root, so the layout's top-level layout params are not resolved
		// against a parent.
		View view = inflater.inflate(R.layout.forget_password_email_fragment,
				null);
		mViewFlipper = (ViewFlipper) view.findViewById(R.id.viewFlipper);
		initInputEmailView(view);
		initSuccessView(view);
		// Child 0 is the input page; child 1 is the success page that onContentSuccess switches
		// to.
		mViewFlipper.setDisplayedChild(0);
		return view;
	}

	private void sendEmail(String email) {
		IUserContentProvide contentProvide = new UserContentProvideImpl(
				getActivity());
		// The first argument is an empty string and the address goes second. onContentStart and
		// onContentFinish do nothing, so no progress is shown while waiting.
		contentProvide.forgetPassword("", email, new LeheContentProvideHandler.ILeheContentResponseProvide() {

			@Override
			public void onContentSuccess(Object object) {
				errorMsgTextView.setVisibility(View.GONE);
				mViewFlipper.setDisplayedChild(1);
			}

			@Override
			public void onContentStart() {

			}

			@Override
			public void onContentFinish() {

			}

			@Override
			public void onContentFailre(String string) {
				// Only reveals the layout's own error view; the failure string is not displayed,
				// and the flipper stays on the input page.
				errorMsgTextView.setVisibility(View.VISIBLE);
			}
		});

	}

}
