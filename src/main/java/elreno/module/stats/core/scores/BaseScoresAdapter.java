/*
 * Lays out one week's scores as a single list. Position 0 holds a main header, followed by current
 * events, future events, a "completed" header and completed events; empty groups are left out, and
 * the completed header appears only when completed events share the list with another group.
 * getCount, getItemViewType and getItem all derive rows from the same group sizes. getView maps
 * each type to a header, the shared future-event view or the abstract getCurrentEventsView, which
 * subclasses use for both current and completed rows. The owning activity fills the three lists
 * and the week through the setters.
 */
package elreno.module.stats.core.scores;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melrera.fan360.StatEvent;
import com.melrera.fan360.stats.Week;
import com.melrera.elreno.core.R;

import java.util.List;

import elreno.module.stats.core.scores.views.FutureEventScoreView;
import elreno.module.stats.core.scores.views.ScoresHeaderView;

public abstract class BaseScoresAdapter extends BaseAdapter {

    private Context mContext;
    private final String mClientId;
    /**
     * The three groups are stored by reference as given. The has* checks below treat null and
     * empty the same.
     */
    private List<? extends StatEvent> mCompletedEvents;
    private List<? extends StatEvent> mFutureEvents;
    private List<? extends StatEvent> mCurrentEvents;
    private Week mCurrentWeek;

    public BaseScoresAdapter(Context context, String clientId) {
        super();
        this.mContext = context;
        this.mClientId = clientId;
    }

    public String getClientId() {
        return mClientId;
    }

    public Context getContext() {
        return mContext;
    }

    public void setCompletedEvents(List<? extends StatEvent> events) {
        mCompletedEvents = events;
    }

    public void setCurrentEvents(List<? extends StatEvent> events) {
        mCurrentEvents = events;
    }

    public void setFutureEvents(List<? extends StatEvent> events) {
        mFutureEvents = events;
    }

    public void setWeek(Week currentWeek) {
        mCurrentWeek = currentWeek;
    }

    /**
     * Supplied by subclasses. getView calls it for current rows and also for completed rows, so it
     * must render whatever getItem(position) returns from either group.
     */
    public abstract View getCurrentEventsView(int position, View convertView);

    /**
     * Reuses convertView only when it is already a FutureEventScoreView and otherwise creates one.
     * It then binds the view to the event at this position and the client id.
     */
    public View getFutureEventsView(int position, View convertView) {
        FutureEventScoreView eventView;

        if (convertView != null && convertView instanceof FutureEventScoreView) {
            eventView = (FutureEventScoreView) convertView;
        } else {
            eventView = new FutureEventScoreView(mContext);
        }

        eventView.update(getItem(position), getClientId());
        return eventView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        int viewType = getItemViewType(position);

        // Type numbers depend on which groups exist, so one number can mean different rows. With
        // all three groups, 1 is current, 2 future, 3 the completed header and 4 completed. With
        // completed plus one other group, 1 is that group, 2 the header and 3 completed. Without
        // completed events, 1 is current, or future when there is no current, and 2 is future.
        switch (viewType) {
            case 0:
                view = getMainHeaderView(convertView);
                break;
            case 1:
                if (hasCurrentEvents()) {
                    view = getCurrentEventsView(position, convertView);
                } else if (hasFutureEvents()) {
                    view = getFutureEventsView(position, convertView);
                } else {
                    // Reached when only completed events exist, where type 1 marks a completed
                    // row.
                    view = getCurrentEventsView(position, convertView);
                }
                break;
            case 2:
                if (hasCurrentEvents() && hasFutureEvents()) {
                    view = getFutureEventsView(position, convertView);
                } else {
                    view = getCompletedSecondaryHeaderView(convertView);
                }
                break;
            case 3:
                if (hasCurrentEvents() && hasFutureEvents()) {
                    view = getCompletedSecondaryHeaderView(convertView);
                } else {
                    view = getCurrentEventsView(position, convertView);
                }
                break;
            case 4:
                view = getCurrentEventsView(position, convertView);
                break;
        }

        return view;
    }

    private boolean hasCurrentEvents() {
        return mCurrentEvents != null && !mCurrentEvents.isEmpty();
    }

    private boolean hasFutureEvents() {
        return mFutureEvents != null && !mFutureEvents.isEmpty();
    }

    private boolean hasCompletedEvents() {
        return mCompletedEvents != null && !mCompletedEvents.isEmpty();
    }

    private View getCompletedSecondaryHeaderView(View convertView) {
        ScoresHeaderView headerView;
        if (convertView != null && convertView instanceof ScoresHeaderView) {
            headerView = (ScoresHeaderView) convertView;
        } else {
            headerView = new ScoresHeaderView(mContext);
        }

        headerView.update(mContext.getResources().getString(R.string.completed_text));
        return headerView;
    }

    private View getMainHeaderView(View convertView) {
        ScoresHeaderView headerView;

        if (convertView != null && convertView instanceof ScoresHeaderView) {
            headerView = (ScoresHeaderView) convertView;
        } else {
            headerView = new ScoresHeaderView(mContext);
        }

        // Uses the around_the_league_text title while any current or future events exist.
        // Otherwise it uses completed_text, since only completed rows follow.
        if (hasCurrentEvents() || hasFutureEvents()) {
            headerView.update(mContext.getResources().getString(R.string.around_the_league_text), mCurrentWeek);
        } else {
            headerView.update(mContext.getResources().getString(R.string.completed_text), mCurrentWeek);
        }

        return headerView;
    }

    /**
     * Counts the main header, every event, and the completed header when completed events share
     * the list with others. Example: 2 current, 3 future and 4 completed give 1 + 2 + 3 + 1 + 4 =
     * 11 rows: header 0, current 1-2, future 3-5, completed header 6, completed 7-10. With no
     * events at all the count is 0, so even the main header is hidden.
     */
    @Override
    public int getCount() {
        if (hasCompletedEvents() && (hasCurrentEvents() || hasFutureEvents())) {
            int total = 2;
            if (hasCurrentEvents()) {
                total += mCurrentEvents.size();
            }
            if (hasFutureEvents()) {
                total += mFutureEvents.size();
            }
            total += mCompletedEvents.size();
            return total;
        } else if (hasCompletedEvents()) {
            return 1 + mCompletedEvents.size();
        } else if (hasCurrentEvents() || hasFutureEvents()) {
            int total = 1;
            if (hasCurrentEvents()) {
                total += mCurrentEvents.size();
            }
            if (hasFutureEvents()) {
                total += mFutureEvents.size();
            }
            return total;
        }

        return 0;
    }

    /**
     * Returns one more than the highest type getItemViewType can give for the groups present, as
     * ListView requires. That is 5 with all three groups, 4 with completed plus one other, 2 with
     * completed only, 3 or 2 without completed, and 1 when all are empty.
     */
    @Override
    public int getViewTypeCount() {
        if (hasCompletedEvents() && (hasCurrentEvents() || hasFutureEvents())) {
            int types = 3;
            if (hasCurrentEvents()) {
                types += 1;
            }
            if (hasFutureEvents()) {
                types += 1;
            }
            return types;
        } else if (mCompletedEvents != null && !mCompletedEvents.isEmpty()) {
            return 2;
        } else if (hasCurrentEvents() || hasFutureEvents()) {
            int total = 1;
            if (hasCurrentEvents()) {
                total += 1;
            }
            if (hasFutureEvents()) {
                total += 1;
            }
            return total;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }

        if (hasCompletedEvents() && (hasCurrentEvents() || hasFutureEvents())) {

            if (hasCurrentEvents() && hasFutureEvents()) {
                // Positions 1 through the current size are current rows, and the next future-size
                // positions are future rows.
                if (position <= mCurrentEvents.size()) {
                    // +1 offsets for the main header at 0
                    return 1;
                } else if (position <= (mCurrentEvents.size() + mFutureEvents.size())) {
                    return 2;
                } else if (position == (mCurrentEvents.size() + mFutureEvents.size() + 1)) {
                    // +1 offsets for the main header at 0
                    return 3;
                } else {
                    // Every position after the completed header is a completed row.
                    return 4;
                }
            } else {
                List<? extends StatEvent> events = null;
                if (hasCurrentEvents()) {
                    events = mCurrentEvents;
                } else if (hasFutureEvents()) {
                    events = mFutureEvents;
                }

                // events cannot be null here, because this branch runs only when exactly one of
                // current or future is non-empty.
                if (events != null) {
                    if (position <= events.size()) {
                        // +1 offsets for the main header at 0
                        return 1;
                    } else if (position == (events.size() + 1)) {
                        return 2;
                    } else {
                        return 3;
                    }
                }
            }

        } else if (hasCompletedEvents()) {
            return 1;
        } else if (hasCurrentEvents() || hasFutureEvents()) {
            if (hasCurrentEvents() && hasFutureEvents()) {
                if (position <= mCurrentEvents.size()) {
                    // +1 offsets for the main header at 0
                    return 1;
                } else {
                    return 2;
                }
            } else {
                return 1;
            }
        }

        return 0;
    }

    /**
     * Follows the same position layout as getItemViewType and returns null for both header rows.
     * Example with 2 current, 3 future and 4 completed: position 4 gives future index 4 - 1 - 2 =
     * 1, and position 8 gives completed index 8 - 2 - 2 - 3 = 1, where the 2 accounts for both
     * headers.
     */
    @Override
    public StatEvent getItem(int position) {
        if (position == 0) {
            return null;
        }

        if (hasCompletedEvents() && (hasCurrentEvents() || hasFutureEvents())) {

            if (hasCurrentEvents() && hasFutureEvents()) {
                if (position <= mCurrentEvents.size()) {
                    // +1 offsets for the main header at 0
                    return mCurrentEvents.get(position - 1);
                } else if (position <= (mCurrentEvents.size() + mFutureEvents.size())) {
                    return mFutureEvents.get(position - 1 - mCurrentEvents.size());
                } else if (position == (mCurrentEvents.size() + mFutureEvents.size() + 1)) {
                    // +1 offsets for the main header at 0
                    return null;
                } else {
                    return mCompletedEvents.get(position - 2 - mCurrentEvents.size() - mFutureEvents.size());
                }
            } else {
                List<? extends StatEvent> events = null;
                if (hasCurrentEvents()) {
                    events = mCurrentEvents;
                } else if (hasFutureEvents()) {
                    events = mFutureEvents;
                }

                if (events != null) {
                    if (position <= events.size()) {
                        // +1 offsets for the main header at 0
                        return events.get(position - 1);
                    } else if (position == (events.size() + 1)) {
                        return null;
                    } else {
                        // Subtracts 2 for the main and completed headers. With 3 events in the
                        // other group, position 5 is completed index 0.
                        return mCompletedEvents.get(position - 2 - events.size());
                    }
                }
            }

        } else if (hasCompletedEvents()) {
            // +1 offsets for the main header at 0
            return mCompletedEvents.get(position - 1);
        } else if (hasCurrentEvents() || hasFutureEvents()) {

            if (hasCurrentEvents() && hasFutureEvents()) {
                if (position <= mCurrentEvents.size()) {
                    return mCurrentEvents.get(position - 1);
                } else {
                    return mFutureEvents.get(position - 1 - mCurrentEvents.size());
                }
            } else {
                if (hasCurrentEvents()) {
                    // +1 offsets for the main header at 0
                    return mCurrentEvents.get(position - 1);
                } else if (hasFutureEvents()) {
                    // +1 offsets for the main header at 0
                    return mFutureEvents.get(position - 1);
                }
            }
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id does not stay with an event when the lists change.
        return position;
    }
}
