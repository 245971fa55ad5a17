/*
 * Shows one player's bio card: number, name with birthplace, birth date, height, weight, first
 * listed position, bio text and photo. The player goes into the arguments through newInstance and
 * is read back in parseArguments. onCreateView then binds the views and fills them once. A
 * fragment without a player throws when its view is created.
 */
package elreno.module.stats.soccer.stats.players;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrera.fan360.Player;
import com.melrera.fan360.PlayerPosition;
import com.melrera.elreno.module.stats.soccer.R;

import elreno.module.BaseModuleFragment;
import elreno.util.DateFormatUtil;
import elreno.util.LocalizedStringUtil;
import elreno.util.PlayerUtil;
import elreno.util.StatsUtil;
import elreno.view.SimpleAssetImageView;

public class SoccerPlayerBioFragment extends BaseModuleFragment {

    private static final String PLAYER_ARG = "player";

    private Player mPlayer;

    private TextView mPlayerNumberSign;
    private TextView mPlayerNumber;
    private TextView mPlayerName;
    private TextView mPlayerPosition;
    private TextView mPlayerHeight;
    private TextView mPlayerWeight;
    private TextView mPlayerBio;
    private TextView mPlayerBirthdate;
    private TextView mNoBioAvailable;
    private SimpleAssetImageView mPlayerImage;

    /**
     * Factory used by the bio pager. The player travels in the arguments Bundle, so it is still
     * there when the fragment is recreated.
     */
    public static SoccerPlayerBioFragment newInstance(Player player) {
        SoccerPlayerBioFragment fragment = new SoccerPlayerBioFragment();
        Bundle args = new Bundle();
        args.putParcelable(PLAYER_ARG, player);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void parseArguments(Bundle args) {
        super.parseArguments(args);
        if (args != null && args.containsKey(PLAYER_ARG)) {
            mPlayer = args.getParcelable(PLAYER_ARG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.soccer_player_bio_fragment, container, false);

        mPlayerNumberSign = view.findViewById(R.id.playerNumberSign);
        mPlayerNumber = view.findViewById(R.id.playerNumber);
        mPlayerName = view.findViewById(R.id.playerName);
        mPlayerPosition = view.findViewById(R.id.playerPosition);
        mPlayerHeight = view.findViewById(R.id.playerHeight);
        mPlayerWeight = view.findViewById(R.id.playerWeight);
        mPlayerBirthdate = view.findViewById(R.id.playerBirthdate);
        mPlayerBio = view.findViewById(R.id.playerBio);
        mNoBioAvailable = view.findViewById(R.id.noBioAvailable);
        mPlayerImage = view.findViewById(R.id.playerImage);

        afterViews();

        return view;
    }

    public void afterViews(){
        // Fails fast when the argument is missing instead of showing an empty card.
        if (mPlayer == null){
            throw new IllegalArgumentException("Player bio fragment needs to receive a player json argument so it will know which player to show");
        }else{
            initPlayerBio();
        }
    }

    private void initPlayerBio(){
        if (mPlayer == null){
            return;
        }

        // A null number hides both the number and its sign. Otherwise the sign keeps the
        // visibility set by its layout.
        if (mPlayer.number != null) {
            mPlayerNumber.setVisibility(View.VISIBLE);
            mPlayerNumber.setText(StatsUtil.formatIntegerObject(mPlayer.number));
        } else {
            mPlayerNumber.setVisibility(View.GONE);
            mPlayerNumberSign.setVisibility(View.GONE);
        }
        // A missing name part or birthplace is left out of the name line.
        mPlayerName.setText(((mPlayer.firstName == null ? "" : mPlayer.firstName) + " "
                + (mPlayer.lastName == null ? "" : mPlayer.lastName)).trim()
                + (TextUtils.isEmpty(mPlayer.birthplace) ? "" : " - " + mPlayer.birthplace));

        // Formatting of the birth date, including a missing one, is left to DateFormatUtil, with
        // the activity as context.
        mPlayerBirthdate.setText(DateFormatUtil.getBirthDate(getActivity(), mPlayer.dateOfBirth));

        mPlayerHeight.setText(PlayerUtil.formatHeight(mPlayer));

        // Only the first position from the collection's iterator is shown. With none, the view
        // keeps whatever text the layout gives it.
        if (mPlayer.positions != null && !mPlayer.positions.isEmpty()) {
            PlayerPosition position = mPlayer.positions.iterator().next();
            mPlayerPosition.setText(LocalizedStringUtil.getStringAllCaps(position.name));
        }

        mPlayerWeight.setText(PlayerUtil.formatWeight(mPlayer));
        // A null or empty bio clears the text and shows the no-bio label instead.
        if (TextUtils.isEmpty(mPlayer.bio)) {
            mPlayerBio.setText("");
            mNoBioAvailable.setVisibility(View.VISIBLE);
        } else {
            mNoBioAvailable.setVisibility(View.GONE);
            mPlayerBio.setText(mPlayer.bio);
        }
        // Without an asset, the default avatar drawable is shown.
        if (mPlayer.hasAsset()) {
            mPlayerImage.loadAsset(mPlayer.primaryAssetId, false);
        } else {
            mPlayerImage.setImageResource(R.drawable.profile_avatar);
        }

        // A TextView scrolls a marquee only while it is selected, so this starts scrolling for a
        // long name if the layout enables marquee.
        mPlayerName.setSelected(true);
    }
}
