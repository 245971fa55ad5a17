/*
 * Shows a header, an optional navigation link and a horizontal list of match tickets, all filled
 * from a JournalMatchesDescriptor passed to init. The constructor inflates the layout and fixes a
 * horizontal layout manager on the RecyclerView. init skips a descriptor equal to the last one and
 * hides the whole view when the data is invalid. Otherwise it fills the inherited header and link
 * views and hands the ticket list to one adapter, which is created once and then reused. Tapping a
 * ticket sends an analytics event and opens JournalPageActivity with that ticket's id, and the
 * swipe hooks of the base class send their own analytics events.
 */
package elreno.view.described;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.JournalMatchDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.JournalMatchesDescriptor;

import java.util.ArrayList;

import elreno.ElrenoProxy;
import elreno.domain.ElrenoGACategory;
import elreno.module.checkin.journal.JournalPageActivity;
import elreno.util.LocalizedStringUtil;
import elreno.util.ViewDescriptorUtils;

/***
 * Displays the journal match tickets in a horizontally scrolling list.
 */
public class JournalMatchesScrollerView extends HorizontalScrollingWidget<JournalMatchesDescriptor> {

    /**
     * Last descriptor passed to init, compared there so an equal descriptor causes no rebinding.
     */
    private JournalMatchesDescriptor mDescriptor;

    /**
     * Created on the first valid init and kept afterward, so later descriptors only swap its list
     * instead of replacing the adapter.
     */
    private JournalMatchesRecyclerAdapter mAdapter;
    private RecyclerView mMatchesRecyclerView;

    @Override
    protected void sendSwipeGAEvent(){
        ElrenoProxy.getInstance().sendGAEvent(R.string.ga_my_matches_swipe, ElrenoGACategory.EVENT, null);
    }
    @Override
    protected void sendSwipeEndGAEvent() {
        ElrenoProxy.getInstance().sendGAEvent(R.string.ga_my_matches_swipe_end, ElrenoGACategory.EVENT, null);
    }
    public JournalMatchesScrollerView(Context context) {
        this(context, null);
    }

    public JournalMatchesScrollerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JournalMatchesScrollerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        getLayoutInflater().inflate(R.layout.journal_match_scroller_view, this);
        mMatchesRecyclerView = findViewById(R.id.matchesRecyclerView);

        // Horizontal and not reversed, so the first ticket sits at the left edge.
        mMatchesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

    }

    @Override
    public void init(JournalMatchesDescriptor viewDescriptor) {
        // An equal descriptor returns at once; a null passed after an earlier null is not
        // equal-checked and falls through to the hide branch.
        if (mDescriptor != null && mDescriptor.equals(viewDescriptor)) {
            return;
        }

        mDescriptor = viewDescriptor;

        // The descriptor is stored before this check, so an invalid one is also remembered, and
        // passing an equal one again will be skipped while the view stays hidden.
        if (mDescriptor != null && mDescriptor.hasValidData()) {
            showDescribedView();

            String name = LocalizedStringUtil.getString(mDescriptor.name);
            if (!TextUtils.isEmpty(name)) {
                mHeader.setText(name);
                mHeader.setVisibility(View.VISIBLE);
            } else {
                mHeader.setText(null);
                mHeader.setVisibility(View.INVISIBLE);
            }

            if (mDescriptor.link != null && ViewDescriptorUtils.isValidNavigation(viewDescriptor.link)) {
                mLink.setText(LocalizedStringUtil.getString(viewDescriptor.link.name));
                mLink.setOnClickListener(ViewDescriptorUtils.generateNavigation(getContext(), mDescriptor.link));
                mLink.setVisibility(View.VISIBLE);
            } else {
                // Text, click and touch listeners are all cleared so a reused view keeps no
                // navigation from an earlier descriptor.
                mLink.setText(null);
                mLink.setOnClickListener(null);
                mLink.setOnTouchListener(null);
                mLink.setVisibility(View.INVISIBLE);
            }

            mDescriptor = viewDescriptor;

            if(mAdapter != null) {

                // setData only swaps the list reference; notifyDataSetChanged is needed so the
                // RecyclerView rebinds every visible item to the new list.
                mAdapter.setData(mDescriptor.tickets);
                mAdapter.notifyDataSetChanged();
            } else {

                mAdapter = new JournalMatchesScrollerView.JournalMatchesRecyclerAdapter(mDescriptor.tickets);
                mMatchesRecyclerView.setAdapter(mAdapter);
            }

        } else {
            hideDescribedView();
        }
    }

    /**
     * Holds the descriptor's ticket list by reference and builds one JournalMatchView per view
     * holder.
     */
    private class JournalMatchesRecyclerAdapter extends RecyclerView.Adapter<JournalMatchesRecyclerAdapter.JournalMatchesViewHolder> {

        private ArrayList<JournalMatchDescriptor> mMatchesList;

        public void setData(ArrayList<JournalMatchDescriptor> list) {
            mMatchesList = list;
        }

        JournalMatchesRecyclerAdapter(ArrayList<JournalMatchDescriptor> list) {
            setData(list);
        }

        @Override
        public JournalMatchesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            JournalMatchView itemView = new JournalMatchView(parent.getContext());
            return new JournalMatchesViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(JournalMatchesRecyclerAdapter.JournalMatchesViewHolder holder, int position) {

            final JournalMatchDescriptor descriptor = mMatchesList.get(position);

            // Null entries are left unbound, so such a position shows whatever its recycled view
            // already holds.
            if (descriptor != null) {

                ((JournalMatchView) holder.itemView).init(descriptor);
                // The listener is set on every bind so it captures the descriptor of the current
                // position, not of the one the view was recycled from.
                holder.itemView.setOnClickListener((v) -> {
                    Intent intent = new Intent(getContext(), JournalPageActivity.class);
                    intent.putExtra("journalId", descriptor.id);

                    ElrenoProxy.getInstance().sendGAEvent(R.string.ga_my_matches_tap, ElrenoGACategory.EVENT, descriptor.id);
                    getContext().startActivity(intent);
                });
            }
        }

        @Override
        public int getItemCount() {
            // The count follows the list given to setData, which must be non-null.
            return mMatchesList.size();
        }

        class JournalMatchesViewHolder extends RecyclerView.ViewHolder {

            JournalMatchesViewHolder(View v) {
                super(v);
            }
        }
    }


}
