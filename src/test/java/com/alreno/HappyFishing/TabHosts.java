package com.alreno.HappyFishing;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

/**
 * The host's side of the tab screens: BottomTabActivity hosts each tab as an activity of its own
 * (TabHost and LocalActivityManager). Robolectric's own shadows of these classes start no tab
 * activity, so robolectric.properties names the empty shadows below, which let the framework's
 * code run. On SDK 35 that code first asks whether a tab activity belongs to an SDK sandbox, a
 * question Robolectric can't answer; no app here has one, so allow() turns the flag behind it off.
 */
public final class TabHosts {

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealActivityGroup {
	}

	public static void allow() throws Exception {
		Class<?> flags = Class.forName("com.android.sdksandbox.flags.Flags");
		Class<?> featureFlags = Class.forName("com.android.sdksandbox.flags.FeatureFlags");
		final Object real = Class.forName("com.android.sdksandbox.flags.FeatureFlagsImpl").getConstructor().newInstance();
		ReflectionHelpers.setStaticField(flags, "FEATURE_FLAGS", Proxy.newProxyInstance(featureFlags.getClassLoader(),
				new Class<?>[] { featureFlags }, (proxy, method, args) -> method.getName().equals(
						"sandboxActivitySdkBasedContext") ? Boolean.FALSE : method.invoke(real, args)));
	}
}
