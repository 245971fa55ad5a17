/*
 * Shows one player's profile from a JSON string passed in the arguments. The string is parsed into
 * a Player once, when the views are created, and updateViews copies its fields into the text views
 * and image. A pause flag makes onResume fill the views again after a pause, and onStop clears the
 * image drawable, which that refill reloads through loadAsset. If the JSON is missing or fails to
 * parse, the views keep their layout defaults.
 */
package elreno.module.event;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrera.fan360.Player;
import com.melrera.fan360.PlayerPosition;
import com.melrera.elreno.core.R;

import elreno.module.BaseModuleFragment;
import elreno.util.DateFormatUtil;
import elreno.util.JacksonUtil;
import elreno.util.LocalizedStringUtil;
import elreno.util.PlayerUtil;
import elreno.util.StatsUtil;
import elreno.view.SimpleAssetImageView;

/**
 * Show information about the given player
 */
public class PlayerBioFragment extends BaseModuleFragment {
    private static final String TAG = "PlayerBioFragment";

    /**
     * Argument key for the serialized Player; PlayerBioHomeFragment's pager fills it with
     * JacksonUtil.toJson.
     */
    public static final String PLAYER_JSON = "playerJson";

    private Player mPlayer;
    /**
     * True between onPause and the next onResume; the first onResume after creation skips the
     * refill because afterViews has already filled the views.
     */
    private boolean mIsPaused = false;

    // ui components
    TextView playerNumber;
    TextView playerName;
    TextView playerPosition;
    TextView playerHeight;
    TextView playerWeight;
    TextView playerBirthdate;
    TextView playerBio;
    SimpleAssetImageView playerImage;

    private String playerJson;
    /**
     * Inflates the fragment
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.player_bio_fragment, container, false);

        playerNumber = v.findViewById(R.id.playerNumber);
        playerName = v.findViewById(R.id.playerName);
        playerPosition = v.findViewById(R.id.playerPosition);
        playerHeight = v.findViewById(R.id.playerHeight);
        playerWeight = v.findViewById(R.id.playerWeight);
        playerBirthdate = v.findViewById(R.id.playerBirthdate);
        playerBio = v.findViewById(R.id.playerBio);
        playerImage = v.findViewById(R.id.playerImage);

        // afterViews reads playerJson, so parseArguments must already have stored it.
        afterViews();
        return v;
    }

    @Override
    public void parseArguments(Bundle args) {
        super.parseArguments(args);

        if (args != null && args.containsKey(PLAYER_JSON)) {
            playerJson = args.getString(PLAYER_JSON);
        }
    }

    @Override
    public void onResume() {
        // if the fragment was onResume after an onPause, update the views again.
        if (mIsPaused) {
            updateViews();
        }
        mIsPaused = false;
        super.onResume();
    }

    @Override
    public void onStop() {
        // The image is released while stopped; onStop always follows onPause, so the next onResume
        // loads it again.
        playerImage.clearImageDrawable();
        super.onStop();
    }

    @Override
    public void onPause() {
        mIsPaused = true;
        super.onPause();
    }


    private void afterViews() {
        if (!TextUtils.isEmpty(playerJson)) {
            try {
                // A parse error is logged and leaves mPlayer null, so updateViews returns without
                // touching the views.
                mPlayer = JacksonUtil.fromJson(playerJson, Player.class);
            } catch (Exception e) {
                Log.e(TAG, "Invalid player json format.", e);
            }
        }

        updateViews();
    }

    private void updateViews() {
        if (mPlayer == null) {
            return;
        }

        if (mPlayer.number != null) {
            playerNumber.setVisibility(View.VISIBLE);
            playerNumber.setText(StatsUtil.formatIntegerObject(mPlayer.number));
        } else {
            playerNumber.setVisibility(View.GONE);
        }
        // The name line reads as first name, last name, a dash and the birthplace, e.g. "First
        // Last - Place".
        playerName.setText(mPlayer.firstName + " " + mPlayer.lastName + " - " + mPlayer.birthplace);
        playerBirthdate.setText(DateFormatUtil.getBirthDate(getActivity(), mPlayer.dateOfBirth));


        playerHeight.setText(PlayerUtil.formatHeight(mPlayer));
        if (mPlayer.positions != null && !mPlayer.positions.isEmpty()) {
            // Only the first position from the collection's iterator is shown; with no positions,
            // the view keeps whatever text it already had.
            PlayerPosition position = mPlayer.positions.iterator().next();
            String abbr = LocalizedStringUtil.getStringAllCaps(position.name);
            playerPosition.setText(abbr);
        }
        playerWeight.setText(PlayerUtil.formatWeight(mPlayer));

        // A scrolling movement method lets a long bio scroll inside its own text view.
        playerBio.setMovementMethod(new ScrollingMovementMethod());
        playerBio.setText(mPlayer.bio);

        playerImage.loadAsset(mPlayer.primaryAssetId, false);

        // If the layout sets marquee ellipsizing, a TextView only scrolls its text while selected.
        playerName.setSelected(true);
    }
}
