// Stand-in for ShareSDK (sharing and sign-in services not available here): the Email platform's name.
package cn.sharesdk.system.email;

public final class Email {

	public static final String NAME = "Email";

	private Email() {
	}
}
