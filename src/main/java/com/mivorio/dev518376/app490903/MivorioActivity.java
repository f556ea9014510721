/*
 * Base activity whose onCreate fixes the order of setup: an optional theme override, the framework
 * create, the subclass's layout through setContentView(), then the action bar. Subclasses answer
 * abstract questions (detail screen, toolbar, parent reachable, parent class names) that drive
 * this setup and Up navigation. Up loads the first parent class by name and clears the back stack
 * above it.
 */
package com.mivorio.dev518376.app490903;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: applies the detail overrides, sets the layout through the
 * setContentView() hook and sets up the action bar with Up to the first parent class.
 */
public abstract class MivorioActivity extends AppCompatActivity {

	/**
	 * A parent is reachable when a class named in the activity's parent array loads and is not
	 * the activity's own class.
	 */
	public static class ParentChecker {
		public boolean isReachable(MivorioActivity activity, String variant) {
			for (String className : activity.getParentClassNamesArray()) {
				try {
					// A name that resolves to this very class is skipped, so a screen that lists
					// itself never counts as its own parent.
					if (Class.forName(className) != activity.getClass()) {
						return true;
					}
				} catch (ClassNotFoundException e) {
					// not reachable under this name
				}
			}
			return false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Applied before super.onCreate, so the window and the views inflated afterwards see the
		// overridden attributes.
		if (isDetailActivity()) {
			getTheme().applyStyle(getDetailOverridesResId(), true);
		}
		super.onCreate(savedInstanceState);
		setContentView();
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			// A hidden bar never gets Up, even when a parent is reachable.
			if (!isToolbarEnabled()) {
				actionBar.hide();
			} else if (isParentReachable()) {
				actionBar.setDisplayHomeAsUpEnabled(true);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			try {
				// Only the first parent name is tried. CLEAR_TOP returns to an existing instance
				// of that screen in the task rather than stacking a new one.
				Intent intent = new Intent(this, Class.forName(getParentClassNamesArray()[0]));
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				// finish() drops this screen, so Back does not lead to it again.
				finish();
				return true;
			} catch (ClassNotFoundException e) {
				// falls through to the default handling
			}
		}
		return super.onOptionsItemSelected(item);
	}

	protected void setToolbarTitle(int titleId) {
		setTitle(titleId);
	}

	protected int getDetailOverridesResId() {
		return R.style.DetailOverrides_UnpinnedNoImage;
	}

	public void onDelayedAdLoad() {
	}

	protected abstract void setContentView();

	protected abstract boolean isDetailActivity();

	protected abstract boolean isToolbarEnabled();

	protected abstract boolean isParentReachable();

	public abstract String[] getParentClassNamesArray();

	protected abstract String getActivityTitleForAnalytics();

	protected abstract String getActivityTypeForAnalytics();

	protected abstract boolean getHandleCustomWindowColor();
}
