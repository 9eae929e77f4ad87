package com.zennevia.pedometer;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Lets Robolectric host the tab activities the way TabMainActivity (a TabActivity) starts them
 * through its LocalActivityManager: Robolectric's own Activity shadow keeps no parent, and its
 * TabActivity and TabHost stand-ins start no tab activity. Named in robolectric.properties.
 */
@Implements(Activity.class)
public class TabHostShadow extends ShadowActivity {
	@RealObject
	private Activity activity;

	@Implementation
	@Override
	protected Activity getParent() {
		Activity parent = super.getParent();
		return parent != null ? parent : (Activity) ReflectionHelpers.getField(activity, "mParent");
	}

	/** The real TabActivity, in place of Robolectric's stand-in. */
	@Implements(android.app.TabActivity.class)
	public static class Tabs extends TabHostShadow {
	}

	/** The real TabHost, which starts each tab's activity. */
	@Implements(android.widget.TabHost.class)
	public static class Host extends org.robolectric.shadows.ShadowViewGroup {
	}

	/** The real TabSpec, with its indicator and content. */
	@Implements(android.widget.TabHost.TabSpec.class)
	public static class Spec {
	}
}
