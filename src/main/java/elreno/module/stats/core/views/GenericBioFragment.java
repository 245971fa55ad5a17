/*
 * Shows one player's bio page: a number bar, the name, the bio text or a no-bio placeholder, a
 * photo, and extra info rows built from metadata. newInstance packs the player and team as
 * parcelable arguments, and parseArguments reads them back. onCreateView only looks up the views.
 * onActivityCreated replays any metadata that init stored before the views existed, then fills in
 * the player details. init may therefore run before or after the view is created; in the early
 * case the list is parked in mMetadataList until onActivityCreated.
 */
package elreno.module.stats.core.views;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrera.fan360.ImageCropType;
import com.melrera.fan360.Player;
import com.melrera.fan360.TeamFull;
import com.melrera.elreno.core.R;

import java.util.List;

import elreno.module.BaseModuleFragment;
import elreno.module.stats.core.domain.PlayerBioMetadata;
import elreno.module.stats.core.domain.PlayerBioMetadataType;
import elreno.util.StatsUtil;
import elreno.view.SimpleAssetImageView;

public class GenericBioFragment extends BaseModuleFragment {

    /**
     * Bundle keys shared by newInstance and parseArguments; both sides must use the same strings
     * or the fields come back null.
     */
    private static final String PLAYER_ARG = "playerJson";
    private static final String TEAM_ARG = "team";

    private Player mPlayer;
    private TeamFull mTeam;
    private View mPlayerInfoBar;
    private TextView mPlayerNumber;
    private TextView mPlayerName;
    private View mPlayerBioContainer;
    private TextView mNoBioAvailable;
    private SimpleAssetImageView mPlayerImage;
    private TextView mPlayerBio;
    private ViewGroup mPlayerInfoContainer;
    /**
     * Holds metadata only when init ran before onCreateView; onActivityCreated replays it. Calls
     * made after the view exists render at once and do not update this field.
     */
    private List<PlayerBioMetadata> mMetadataList;

    /**
     * A null player is stored as is; the pager passes null for an out-of-range page, and
     * onActivityCreated then throws.
     */
    public static GenericBioFragment newInstance(Player player, TeamFull team) {
        GenericBioFragment genericBioFragment = new GenericBioFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable(PLAYER_ARG, player);
        arguments.putParcelable(TEAM_ARG, team);
        genericBioFragment.setArguments(arguments);
        return genericBioFragment;
    }

    @Override
    public void parseArguments(Bundle arguments) {
        super.parseArguments(arguments);
        // The fields change only when at least one key is present, so a bundle with neither key
        // keeps the earlier values. If only one key is present, getParcelable returns null for the
        // other.
        if (arguments != null && (arguments.containsKey(PLAYER_ARG) || arguments.containsKey(TEAM_ARG))) {
            mPlayer = arguments.getParcelable(PLAYER_ARG);
            mTeam = arguments.getParcelable(TEAM_ARG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.generic_bio_fragment, container, false);
        mPlayerInfoBar = view.findViewById(R.id.playerInfoBar);
        mPlayerNumber = view.findViewById(R.id.playerNumber);
        mPlayerName = view.findViewById(R.id.playerName);
        mPlayerBioContainer = view.findViewById(R.id.playerBioContainer);
        mNoBioAvailable = view.findViewById(R.id.noBioAvailable);
        mPlayerImage = view.findViewById(R.id.playerImage);
        mPlayerBio = view.findViewById(R.id.playerBio);
        mPlayerInfoContainer = view.findViewById(R.id.playerInfoContainer);
        return view;
    }

    /**
     * Rebuilds the info rows from the metadata, so calling it twice does not duplicate rows
     * because the container is emptied first. When the container does not exist yet, the list is
     * kept for onActivityCreated and nothing is drawn.
     */
    public void init(List<PlayerBioMetadata> metadata) {
        if (mPlayerInfoContainer == null) {
            mMetadataList = metadata;
            return;
        }

        mPlayerInfoContainer.removeAllViews();
        if (metadata == null) {
            return;
        }
        for (PlayerBioMetadata item : metadata) {
            // Untyped items default to a plain entry. This writes into the shared metadata object,
            // and the pager hands the same list to every page.
            if (item.type == null) {
                item.type = PlayerBioMetadataType.BIO_ENTRY;
            }
            switch (item.type) {
                case BIO_ENTRY:
                    final TextView value = new TextView(getActivity());
                    value.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                            .MATCH_PARENT));
                    try {
                        // Reads the item's value from the player. Any exception, such as a null
                        // value turning toString into a NullPointerException, leaves the row blank
                        // instead of crashing the page.
                        value.setText(item.value.get(mPlayer).toString());
                        value.setTextIsSelectable(true);
                    } catch (Exception e) {
                        value.setText(null);
                    }
                    // A labelled item becomes a horizontal row with the label followed by the
                    // value, and the bottom padding goes on the row. An unlabelled item adds the
                    // value alone with the same padding.
                    if (item.hasLabel) {
                        LinearLayout labelLayout = new LinearLayout(getActivity());
                        labelLayout.setOrientation(LinearLayout.HORIZONTAL);
                        labelLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                                .WRAP_CONTENT));
                        TextView label = new TextView(getActivity());
                        label.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                                .MATCH_PARENT));
                        label.setText(item.label);
                        labelLayout.addView(label);
                        labelLayout.addView(value);
                        labelLayout.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.stats_generic_bio_info_padding));
                        mPlayerInfoContainer.addView(labelLayout);
                    } else {
                        value.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.stats_generic_bio_info_padding));
                        mPlayerInfoContainer.addView(value);
                    }
                    break;
                // A crop item adds no row; it only changes how the photo is cropped. TOP and NONE
                // are handled, and any other value leaves the current crop unchanged.
                case CROP_TYPE:
                    if (item.typeValue != null) {

                        if (item.typeValue.equals(ImageCropType.TOP)) {
                            mPlayerImage.setTopCrop();
                        } else if (item.typeValue.equals(ImageCropType.NONE)) {
                            mPlayerImage.setNoCrop();
                        }
                    }
                    break;
            }

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The page cannot render without a player, so a missing argument fails fast here instead
        // of failing later on null fields.
        if (mPlayer == null) {
            throw new IllegalArgumentException("Player bio fragment needs to receive a player json argument so it will know which player to " +
                    "show");
        }
        // This replays metadata stored by an init call that came before the view existed. It must
        // run before initPlayerBio only by convention; the two touch different views.
        if (mMetadataList != null) {
            init(mMetadataList);
        }
        initPlayerBio();
    }

    private void initPlayerBio() {
        if (mPlayer == null) {
            return;
        }
        // The whole number bar is hidden when the player has no number, instead of showing an
        // empty bar.
        if (mPlayer.number != null) {
            mPlayerInfoBar.setVisibility(View.VISIBLE);
            mPlayerNumber.setText(StatsUtil.formatIntegerObject(mPlayer.number));
        } else {
            mPlayerInfoBar.setVisibility(View.GONE);
        }
        mPlayerName.setText(mPlayer.firstName + " " + mPlayer.lastName);
        // With no bio, the text is cleared and the placeholder is shown. The container's gravity
        // is centred vertically, and this cast requires the container's parent to be a
        // FrameLayout.
        if (TextUtils.isEmpty(mPlayer.bio)) {
            mPlayerBio.setText("");
            mNoBioAvailable.setVisibility(View.VISIBLE);
            ((FrameLayout.LayoutParams) mPlayerBioContainer.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
        } else {
            mNoBioAvailable.setVisibility(View.GONE);
            mPlayerBio.setText(mPlayer.bio);
        }
        // Falls back to the team's asset when the player has none, so mTeam must be set whenever
        // the player lacks an asset.
        if (!TextUtils.isEmpty(mPlayer.primaryAssetId)) {
            mPlayerImage.loadAsset(mPlayer.primaryAssetId, false);
        } else {
            mPlayerImage.loadAsset(mTeam.primaryAssetId, false);
        }
        // A TextView has to be selected for marquee ellipsizing to scroll.
        mPlayerName.setSelected(true);
    }
}
