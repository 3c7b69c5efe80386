/*
 * Email sign-up form: it flags a bad email format while the user types, validates the fields in a
 * fixed order when the button is pressed, and then sends the registration through
 * UserContentProvideImpl. The first failing check shows an error on its field, or a toast for the
 * agreement, and stops there. On success the host activity receives RESULT_OK with the email under
 * "user_name" and is finished; on failure the provider's message is toasted.
 */
package com.alreno.HappyFishing.fragment.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.provide.IUserContentProvide;
import com.alreno.HappyFishing.provide.impl.UserContentProvideImpl;
import com.alreno.comm.activity.UserAgreementAcitivity;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.ToastUtil;
import com.alreno.comm.utils.Validation;

@SuppressLint("NewApi")
public class EmailResgisterFragment extends BaseFragment {
	private String tag = EmailResgisterFragment.class.getSimpleName();
	private EditText eidt_email = null;
	private EditText eidt_nick = null;
	private EditText eidt_pass = null;
	private EditText eidt_confirm_pass = null;
	private CheckBox agreement = null;
	private TextView agreement_text = null;
	private static EmailResgisterFragment emailResgister = null;

	/**
	 * Builds a new fragment on every call and keeps it in the static field.
	 */
	public static EmailResgisterFragment getInstance() {
		emailResgister = new EmailResgisterFragment();
		return emailResgister;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View email_view = inflater.inflate(
				R.layout.email_register_fragment, container, false);
		eidt_email = (EditText) email_view.findViewById(R.id.eidt_email);

		eidt_email.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence emails, int start,
					int before, int count) {
				// Marks the field as soon as the text is not a valid email, including while it is
				// only partly typed.
				if (!Validation.isEmail(emails.toString())) {
					eidt_email.setError("请输入正确的邮箱地址");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		eidt_nick = (EditText) email_view.findViewById(R.id.eidt_nick);
		eidt_pass = (EditText) email_view.findViewById(R.id.eidt_pass);
		eidt_confirm_pass = (EditText) email_view
				.findViewById(R.id.confirm_pass);
		Button email_btn = (Button) email_view.findViewById(R.id.email_btn);
		// The listener reads agreement, which is assigned further down; this works because clicks
		// can only arrive after onCreateView has returned.
		email_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String str_email = eidt_email.getText().toString();
				String str_nick = eidt_nick.getText().toString();
				String str_pass = eidt_pass.getText().toString();
				String str_confirm_pass = eidt_confirm_pass.getText()
						.toString();
				// Checks run in this order: email present, email valid, nickname, password,
				// confirmation, matching passwords, agreement ticked. For example, a valid email
				// with an empty nickname stops at the nickname error even if the passwords differ.
				if ((str_email.equals("") || str_email == null)) {
					eidt_email.setError("请输入邮箱");
				} else if (!Validation.isEmail(str_email)) {
					eidt_email.setError("请输入正确的邮箱地址");
				} else if ((str_nick.equals("") || str_nick == null)) {
					eidt_nick.setError("请输入昵称");
				} else if (str_pass.equals("") || str_pass == null) {
					eidt_pass.setError("请输入密码");
				} else if (str_confirm_pass.equals("")
						|| str_confirm_pass == null) {
					eidt_confirm_pass.setError("请再次输入密码");
				} else if (!str_confirm_pass.equals(str_pass)) {
					// The comparison is exact, so a trailing space in one field counts as a
					// mismatch.
					eidt_confirm_pass.setError("两次密码不相同");
				} else if (!agreement.isChecked()) {
					ToastUtil.show(getActivity(), "请先同意用户协议");
				} else {
					register(str_nick, str_pass, str_email);
				}
			}
		});

		agreement = (CheckBox) email_view.findViewById(R.id.agreement);
		// Does nothing; the checkbox state is read only when the button is pressed.
		agreement
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

					}
				});

		agreement_text = (TextView) email_view
				.findViewById(R.id.agreement_text);
		agreement_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserAgreementAcitivity.launch(getActivity());
			}
		});

		return email_view;
	}

	private void register(final String userName, final String password,
			final String email) {
		IUserContentProvide provide = new UserContentProvideImpl(getActivity());
		// Sends the nickname as the user name, null as the second argument, then the email and the
		// password.
		provide.register(userName, null, email, password,
				new LeheContentProvideHandler.ILeheContentResponseProvide() {

					@Override
					public void onContentSuccess(Object content) {
						ToastUtil.show(getActivity(), "注册成功！");
						// Returns the email as "user_name", so the caller gets the address the
						// user signed up with.
						getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("user_name", email));
						getActivity().finish();
					}

					@Override
					public void onContentStart() {

					}

					@Override
					public void onContentFinish() {

					}

					@Override
					public void onContentFailre(String msg) {
						// Shows the message passed back by the provider.
						Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

}
