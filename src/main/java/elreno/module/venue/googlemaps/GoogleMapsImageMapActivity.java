package elreno.module.venue.googlemaps;

import android.os.Bundle;
import android.text.TextUtils;

import com.melrera.elreno.fan360.googlemaps.ElrenoGoogleMap;

import elreno.module.ElrenoActivity;
import elreno.module.media.view.PhotoAssetImageView;

/**
 * Class to show the Maps Images for the Google Map
 */
public class GoogleMapsImageMapActivity extends ElrenoActivity
{
	ElrenoGoogleMap mElrenoGoogleMap;
	public static final String GOOGLE_MAP = "map";

	@Override
	public void parseExtras(final Bundle extras)
	{
		super.parseExtras(extras);

		// Without the map extra, mElrenoGoogleMap stays null, which means no title and an empty
		// image view.
		if(extras != null && extras.containsKey(GoogleMapsImageMapActivity.GOOGLE_MAP))
		{
			mElrenoGoogleMap = extras.getParcelable(GoogleMapsImageMapActivity.GOOGLE_MAP);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if(getSupportActionBar() != null && mElrenoGoogleMap != null && !TextUtils.isEmpty(mElrenoGoogleMap.displayName))
		{
			getSupportActionBar().setTitle(mElrenoGoogleMap.displayName);
			getSupportActionBar().setDisplayShowTitleEnabled(true);
		}

		// The content view is built in code, which is why getContentResourceID returns 0.
		PhotoAssetImageView imageView = new PhotoAssetImageView(this);
		setContentView(imageView);

		if(mElrenoGoogleMap != null)
		{
			imageView.loadAsset(mElrenoGoogleMap.asset);
		}
	}

	@Override
	public int getContentResourceID()
	{
		return 0; //Done manually
	}
}
