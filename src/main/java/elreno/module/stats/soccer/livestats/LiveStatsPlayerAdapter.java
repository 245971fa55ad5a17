/*
 * Shows one soccer team's players in an expandable list, grouped into currently active players,
 * previously active players (headed BENCH) and, optionally, inactive players. setPlayers indexes
 * the whole roster by id. setTeamStatus then passes the id lists of a TeamStatus to populateChild,
 * which looks them up in that index, sorts each group by number and replaces the group only when
 * its ids differ. When any group changed, it rebuilds the substitution and red-card id lists and
 * notifies the list, and getChildView reads those lists to mark each row. setPlayers therefore has
 * to run before setTeamStatus.
 */
package elreno.module.stats.soccer.livestats;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.melrera.fan360.Player;
import com.melrera.fan360.Substitution;
import com.melrera.fan360.TeamStatus;
import com.melrera.elreno.module.stats.soccer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import elreno.module.stats.soccer.views.PlayerListRow;
import elreno.util.PlayerUtil;

/**
 * An ExpandableListAdapter to populate a Soccer team with players listed
 * as starters, bench players, and inactive players.
 *
 * @see BaseExpandableListAdapter
 */
public class LiveStatsPlayerAdapter extends BaseExpandableListAdapter
{
    /**
     * Group kinds, in the order the adapter lists them. PREVIOUSLY_ACTIVE is headed BENCH, and
     * INACTIVE never gets a header.
     */
    enum PlayerType
    {
        ACTIVE,
        PREVIOUSLY_ACTIVE,
        INACTIVE
    }

    private Context mContext;
    private List<PlayerType> mParents = new ArrayList<PlayerType>(3);
    /**
     * Holds one player list for each entry of mParents at the same index, null until that group is
     * first filled. Index 2 exists only when inactive players are shown.
     */
    private List<List<Player>> mChildren = new ArrayList<List<Player>>(3);
    /**
     * Maps player id to Player, filled by setPlayers and used to turn TeamStatus id lists into
     * players. Entries are never removed, and when an id repeats the last player given for it
     * wins.
     */
    private Map<String, Player> mPlayerMap = new HashMap<String, Player>();
    /**
     * The list exactly as last passed to setPlayers, in its own order; only getPlayer(int) reads
     * it.
     */
    private List<Player> mPlayers;
    private boolean mShowInactive;


    /**
     * These id lists are rebuilt by setTeamStatus and checked when a row is bound, to mark
     * substitutions and red cards.
     */
    private List<String> mSubbedIn = new ArrayList<String>();
    private List<String> mSubbedOut = new ArrayList<String>();
    private List<String> mRedCards = new ArrayList<String>();

    /**
     * When false, the ACTIVE group at position 0 never shows a header.
     */
    private boolean showFirstHeader;

    public LiveStatsPlayerAdapter(final Context context,
                                  final int showSwitch)
    {
        this(context, showSwitch, true);
    }

    public LiveStatsPlayerAdapter(final Context context,
                                  final int showSwitch,
                                  final boolean showInactive)
    {
        this(context, showSwitch, showInactive, false);
    }

    public LiveStatsPlayerAdapter(final Context context,
                                  final int showSwitch,
                                  final boolean showInactive,
                                  final boolean showFirstHeader)
    {
        mContext = context;

        mParents.add(PlayerType.ACTIVE);
        mParents.add(PlayerType.PREVIOUSLY_ACTIVE);
        if(showInactive)
        {
            mShowInactive = true;
            // The inactive group is added last so it sits at position 2, the index that
            // setInactivePlayers writes to.
            mParents.add(PlayerType.INACTIVE);
            mChildren.add(null);
        }

        mChildren.add(null);
        mChildren.add(null);

        this.showFirstHeader = showFirstHeader;
    }

    @Override
    public int getGroupCount()
    {
        return mParents.size();
    }

    @Override
    public int getChildrenCount(final int groupPosition)
    {
        return (mChildren.get(groupPosition) == null) ? 0 : mChildren.get(groupPosition).size();
    }

    @Override
    public PlayerType getGroup(final int groupPosition)
    {
        return mParents.get(groupPosition);
    }

    @Override
    public Player getChild(final int groupPosition, final int childPosition)
    {
        return mChildren.get(groupPosition).get(childPosition);
    }

    public Player getPlayer(int groupPos, int childPos)
    {
        return getChild(groupPos, childPos);
    }

    @Override
    public long getGroupId(final int groupPosition)
    {
        return groupPosition;
    }

    @Override
    public long getChildId(final int groupPosition, final int childPosition)
    {
        // Packs both positions into one id; for example, group 1 child 5 gives 1005. Ids stay
        // distinct only while no group holds 1000 or more players.
        return 1000 * groupPosition + childPosition;
    }

    @Override
    public boolean hasStableIds()
    {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition,
                             final boolean isExpanded,
                             View view,
                             final ViewGroup viewGroup)
    {
        PlayerType group = getGroup(groupPosition);

        // A header appears only for ACTIVE and PREVIOUSLY_ACTIVE, and at position 0 only when
        // showFirstHeader is set. It also needs the bench, or the shown inactive group, to have
        // players. With starters only, every group row becomes an empty View.
        if((showFirstHeader || groupPosition != 0) && group != PlayerType.INACTIVE && ((mChildren.get(1) != null && !mChildren.get(1).isEmpty()) || (mShowInactive && mChildren.get(2) != null && !mChildren.get(2).isEmpty())))
        {
            TextView gv;
            // A recycled view may be the plain View returned for a hidden header, so only a
            // TextView is reused; anything else is inflated fresh.
            if(view == null)
            {
                gv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.stats_soccer_player_group_header, viewGroup, false);
            }
            else if(view instanceof TextView)
            {
                gv = (TextView) view;
            }
            else
            {
                gv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.stats_soccer_player_group_header, viewGroup, false);
            }

            String headerText = "";
            switch(group)
            {
                case ACTIVE:
                    headerText = "ACTIVE";
                    break;
                case PREVIOUSLY_ACTIVE:
                    headerText = "BENCH";
                    break;
                default:
                    break;
            }

            gv.setText(headerText);
            gv.setEnabled(false);
            return gv;
        }

        return new View(mContext);
    }

    @Override
    public View getChildView(final int groupPosition,
                             final int childPosition,
                             final boolean isLastChild,
                             View view,
                             final ViewGroup viewGroup)
    {
        PlayerType group = getGroup(groupPosition);
        Player player = getChild(groupPosition, childPosition);

        PlayerListRow pv;
        if(view == null)
        {
            pv = new PlayerListRow(mContext, R.layout.soccer_player_row);
        }
        else
        {
            pv = (PlayerListRow) view;
            // A recycled row still tagged with this player's id is only refreshed: its image is
            // loaded if missing, its status mark is set again, and the full update is skipped. Any
            // other recycled row is reset and bound again below.
            if(pv.getTag() == null || !pv.getTag().equals(player.id))
            {
                pv.reset();
            }
            else
            {
                if(!pv.hasImage)
                {
                    pv.loadImage(player);
                }

                // Only one status mark is set, in this order of priority: subbed off, then subbed
                // on (only in the ACTIVE group), then red card. The full bind below uses the same
                // order.
                if(mSubbedOut.contains(player.id))
                {
                    pv.setSubbedOff();
                }
                else if(mSubbedIn.contains(player.id) && group == PlayerType.ACTIVE)
                {
                    pv.setSubbedOn();
                }
                else if(mRedCards.contains(player.id))
                {
                    pv.setRedCard();
                }

                return pv;
            }
        }

        // The row receives its position counted across all groups, not just within its own group.
        int index = calculateActualIndex(groupPosition, childPosition);

        if(player != null)
        {
            pv.update(player, index);
        }

        if(player != null && mSubbedOut.contains(player.id))
        {
            pv.setSubbedOff();
        }
        else if(player != null && mSubbedIn.contains(player.id) && group == PlayerType.ACTIVE)
        {
            pv.setSubbedOn();
        }
        else if(player != null && mRedCards.contains(player.id))
        {
            pv.setRedCard();
        }

        return pv;
    }

    /**
     * Turns a group and child pair into a position that counts every child of the earlier groups,
     * with a null group counting as 0. For example, with 11 active and 3 bench players, group 2
     * child 0 gives 14.
     */
    public int calculateActualIndex(int groupPosition, int childPosition)
    {
        int index;
        if(groupPosition == 0)
        {
            index = 0 + childPosition;
        }
        else
        {
            index = 0;
            for(int i = 0; i < groupPosition; i++)
            {
                index += getChildrenCount(i);
            }
            index += childPosition;
        }
        return index;
    }

    @Override
    public boolean isChildSelectable(final int groupPosition, final int childPosition)
    {
        return true;
    }

    public void setPlayers(final List<Player> players)
    {
        // Each player is stored by id so that populateChild can look the ids up.
        for(Player player : players)
        {
            mPlayerMap.put(player.id, player);
        }
        mPlayers = players;
    }

    /**
     * Takes in a list of active players and populates the starters.
     *
     * @param playerIds - The list of active player IDs
     * @return true if the list has changed
     */
    public boolean setActivePlayers(final List<String> playerIds)
    {
        return populateChild(0, playerIds);
    }

    /**
     * Takes in a list of previously active players and populates the bench.
     *
     * @param playerIds - The list of Previously Active Player IDs. That is, players who physically
     *                  took the pitch during the game.
     * @return true if the list has changed
     */
    public boolean setPreviouslyActivePlayers(final List<String> playerIds)
    {
        return populateChild(1, playerIds);
    }

    /**
     * Takes in a list of inactive players and populates them under the
     * inactive category.
     *
     * @param playerIds - The list of inactive player IDs. That is, players who did not physically
     *                  take the pitch during the game.
     * @return true if the list has changed
     */
    public boolean setInactivePlayers(final List<String> playerIds)
    {
        return populateChild(2, playerIds);
    }

    /**
     * Replaces the players of a group, sorted by number, when the given IDs differ
     * from the current ones (or there were none before).
     *
     * @param index   - starters, subs, inactive
     * @param players - list of players
     * @return true if the list has changed
     */
    private boolean populateChild(int index, final List<String> players)
    {
        List<Player> childList = mChildren.get(index);
        List<String> oldPlayers = null;

        if(childList != null)
        {
            oldPlayers = new ArrayList<String>(childList.size());
            for(Player player : childList)
            {
                oldPlayers.add(player.id);
            }
        }

        // A null id list leaves the group as it was and returns false. The comparison is by id and
        // in order, against the stored list, which is sorted by number. Ids not found in
        // mPlayerMap are skipped, so the stored group can be shorter than the input.
        if(players != null && (oldPlayers == null || !oldPlayers.equals(players)))
        {
            List<Player> sortedPlayers = new ArrayList<Player>(players.size());
            Player curPlayer;
            for(String playerId : players)
            {
                curPlayer = mPlayerMap.get(playerId);
                if(curPlayer == null)
                {
                    continue;
                }
                sortedPlayers.add(curPlayer);
            }
            PlayerUtil.sortPlayersByNumber(sortedPlayers);
            mChildren.set(index, sortedPlayers);
            return true;
        }

        return false;
    }

    public void setTeamStatus(final TeamStatus teamStatus)
    {
        // Every populate call runs whatever the earlier results, because |= does not
        // short-circuit. The inactive group is set only when it exists, since mChildren has no
        // slot 2 otherwise.
        boolean changed = false;
        if(teamStatus != null)
        {
            changed = setActivePlayers(teamStatus.currentlyActivePlayers);
            if(mShowInactive)
            {
                changed |= setInactivePlayers(teamStatus.inactivePlayers);
            }
            changed |= setPreviouslyActivePlayers(teamStatus.previouslyActivePlayers);
        }

        // changed can be true only when teamStatus is non-null, so the fields below are read only
        // when a status exists. The mark lists are rebuilt only when a group changed; new
        // substitutions with identical groups keep the old marks.
        if(changed)
        {
            mSubbedOut.clear();
            mSubbedIn.clear();
            mRedCards.clear();

            if(teamStatus.substitutions != null)
            {
                for(Substitution substitution : teamStatus.substitutions)
                {
                    mSubbedIn.add(substitution.onPlayerId);
                    mSubbedOut.add(substitution.offPlayerId);
                }
            }

            // Every previously active player who was not substituted off is marked with a red
            // card. For example, previously active [A, B] with A subbed off marks B.
            if(teamStatus.previouslyActivePlayers != null)
            for(String playerId : teamStatus.previouslyActivePlayers)
            {
                if(!mSubbedOut.contains(playerId))
                {
                    mRedCards.add(playerId);
                }
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Joins the groups in list order and looks each player up again by id, so it returns the
     * Player last given to setPlayers for that id. Null groups are skipped, and indexOf matches
     * the loop position because each group kind appears once.
     */
    public List<Player> getPlayers()
    {
        List<Player> players = new ArrayList<Player>();
        for(PlayerType parent : mParents)
        {
            if(mChildren.get(mParents.indexOf(parent)) != null)
            {
                for(Player player : mChildren.get(mParents.indexOf(parent)))
                {
                    players.add(mPlayerMap.get(player.id));
                }
            }
        }
        return players;
    }

    /**
     * Indexes the list as it was given to setPlayers, not the grouped order shown on screen, and
     * needs setPlayers to have run first.
     */
    public Player getPlayer(int sectionedIndex)
    {
        return mPlayers.get(sectionedIndex);
    }
}
