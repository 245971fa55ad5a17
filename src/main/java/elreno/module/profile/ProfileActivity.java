/*
 * Hosts the profile fragment, titles the action bar, offers a logout menu item and forwards
 * activity results to the fragment.
 */
package elreno.module.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import com.melrera.elreno.core.R;

import elreno.ElrenoProxy;
import elreno.domain.ElrenoGACategory;
import elreno.module.ModuleActivity;

public class ProfileActivity extends ModuleActivity {

	private ProfileFragment mNewProfileFragment;
	private boolean mProfileFragmentResultReceived;

	@Override public int getContentResourceID() {
		return R.layout.new_profile_activity;
	}

	@Override public String getGAScreenName() {
		return getString(R.string.ga_screen_settings);
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setTitle(R.string.profile_edit_profile_title);
		}
	}

	@Override public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Looked up after onCreate has set the content view; onActivityResult depends on this
		// reference.
		mNewProfileFragment = (ProfileFragment) getSupportFragmentManager().findFragmentById(R.id.newProfileFragment);
	}

	@Override public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.profile_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		// Logout sends an analytics event first, then unauthenticates, and returns true to consume
		// the selection; other items go to the superclass.
		if (item.getItemId() == R.id.profileLogout) {
			final ElrenoProxy elrenoProxy = ElrenoProxy.getInstance();
			elrenoProxy.sendGAEvent(R.string.ga_sign_out, ElrenoGACategory.LOGIN, 0);
			elrenoProxy.getAuthenticationManager().unauthenticate();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed to the fragment found in onPostCreate, so this depends on that
		// lookup having run.
		mNewProfileFragment.onActivityResult(requestCode, resultCode, data);
	}

}
