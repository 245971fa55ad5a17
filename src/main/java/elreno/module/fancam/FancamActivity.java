/*
 * Hosts one fragment container that shows either a paged instructions fragment or the camera
 * fragment, and passes volume key presses on to the camera fragment. The event id, org id, event
 * name, venue id and share text are read either from a restored state bundle or from query
 * parameters of the launching intent's data URI, and are handed to FancamFragment.newInstance.
 * Settings are fetched before super.onCreate. They decide whether the instructions appear first.
 * When the instructions finish, onInstructionsCompleted clears that flag and swaps in the camera
 * fragment.
 */
package elreno.module.fancam;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.DescriptorMetadataType;

import elreno.ElrenoProxy;
import elreno.module.ElrenoActivity;
import elreno.module.main.ElrenoInstructionsFragment;
import elreno.setting.ElrenoSettings;

public class FancamActivity
        extends ElrenoActivity
        implements ElrenoInstructionsFragment.OnInstructionsCompletedListener
{
    /**
     * Implemented by the hosted fragment to receive volume key presses; onKeyDown finds it with an
     * instanceof check on mFragment.
     */
    public interface OnVolumeButtonClickedListener
    {
        public void onVolumeButtonClicked();
    }

    /**
     * Tag for the camera fragment; showFancamFragment looks it up first so an instance already
     * held by the fragment manager is reused rather than replaced.
     */
    private static final String FANCAM_FRAG = "fancamFragment";

    private Fragment mFragment;
    private String mEventId;
    private String mOrgId;
    private String mEventName;
    private String mVenueId;
    private String mShareText;
    private ElrenoSettings mSettings;

    @Override
    public int getContentResourceID() { return R.layout.fancam_activity; }

    @Override
    public void parseExtras(Bundle savedInstanceState)
    {
        super.parseExtras(savedInstanceState);

        // The bundle is used only when both event id and org id are present; name and venue are
        // optional, and mShareText is not read on this path, so it stays null.
        if(savedInstanceState != null && savedInstanceState.containsKey(String.valueOf(DescriptorMetadataType.EVENT_ID)) && savedInstanceState.containsKey(String.valueOf(DescriptorMetadataType.ORG_ID)))
        {
            mEventId = savedInstanceState.getString(String.valueOf(DescriptorMetadataType.EVENT_ID));
            mOrgId = savedInstanceState.getString(String.valueOf(DescriptorMetadataType.ORG_ID));

            if(savedInstanceState.containsKey(String.valueOf(DescriptorMetadataType.EVENT_PRIMARY_NAME)))
                mEventName = savedInstanceState.getString(String.valueOf(DescriptorMetadataType.EVENT_PRIMARY_NAME));

            if(savedInstanceState.containsKey(String.valueOf(DescriptorMetadataType.VENUE_ID)))
                mVenueId = savedInstanceState.getString(String.valueOf(DescriptorMetadataType.VENUE_ID));
        }
        else if(getIntent() != null && getIntent().getData() != null)
        {
            // Any query parameter missing from the URI leaves its field null.
            Uri uri = getIntent().getData();

            mEventId = uri.getQueryParameter("eventId");
            mEventName = uri.getQueryParameter("eventPrimaryName");
            mVenueId = uri.getQueryParameter("venueId");
            mOrgId = uri.getQueryParameter("orgId");
            mShareText = uri.getQueryParameter("shareText");
        }
    }

    @Override
    public void onCreate(Bundle savedInstance)
    {
        mSettings = ElrenoProxy.getInstance().getSettings();
        super.onCreate(savedInstance);

        // Instructions are shown only when settings exist and report a first visit; with null
        // settings the camera fragment is shown at once.
        if(mSettings != null && mSettings.isFirstTimeFanCamInstructions())
        {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            FancamInstructionsFragment instructionsFrag = new FancamInstructionsFragment();
            // Registering the activity lets the continue button on the last instructions page call
            // onInstructionsCompleted.
            instructionsFrag.setOnInstructionsCompletedListener(this);
            ft.replace(R.id.fragmentContainer, instructionsFrag);
            ft.commit();
        }
        else
        {
            showFancamFragment();
        }
    }

    private void showFancamFragment()
    {
        // While the instructions are showing this method has not run yet, so mFragment is null and
        // onKeyDown leaves volume keys to default handling.
        mFragment = getSupportFragmentManager().findFragmentByTag(FANCAM_FRAG);

        if(mFragment==null)
        {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            mFragment = FancamFragment.newInstance(mEventId, mEventName, mVenueId, mOrgId, mShareText);
            transaction.replace(R.id.fragmentContainer, mFragment, FANCAM_FRAG);
            transaction.commit();
        }
    }

    @Override
    public void onInstructionsCompleted()
    {
        if(mSettings != null)
        {
            mSettings.setFirstTimeFanCamInstruction(false);
            showFancamFragment();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Volume up and down are consumed only when the hosted fragment implements the listener;
        // returning true stops the default volume change. Every other key goes to super.
        if(mFragment != null && mFragment instanceof OnVolumeButtonClickedListener)
        {
            if((keyCode == KeyEvent.KEYCODE_VOLUME_UP) || (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN))
            {
                ((OnVolumeButtonClickedListener)mFragment).onVolumeButtonClicked();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}
