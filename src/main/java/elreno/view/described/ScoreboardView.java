/*
 * Renders a scoreboard widget with a header, an optional see-all link and a horizontally scrolling
 * list of event scores, all driven by the descriptor given to init. init ignores a descriptor
 * equal to the current one. It hides the widget when there is no descriptor or no event list.
 * Otherwise it fills the header, wires or clears the link, and either creates a ScoreboardAdapter
 * or refills the existing one. The swipe hooks from the base widget each send one analytics event.
 */
package elreno.view.described;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.ScoreboardDescriptor;

import elreno.ElrenoProxy;
import elreno.domain.ElrenoGACategory;
import elreno.util.LocalizedStringUtil;
import elreno.util.ViewDescriptorUtils;

public class ScoreboardView extends HorizontalScrollingWidget<ScoreboardDescriptor> {
  public ScoreboardView(Context context) {
    this(context, null);
  }

  public ScoreboardView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ScoreboardView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public void init(ScoreboardDescriptor descriptor) {
    // An equal descriptor returns early, so a repeated bind neither resets the starting scroll nor
    // rebuilds the list.
    if (mDescriptor != null && mDescriptor.equals(descriptor)) return;
    mDescriptor = descriptor;

    if (mDescriptor == null || mDescriptor.events == null) {
      hideDescribedView();
    } else {
      showDescribedView();

      mHeader.setText(LocalizedStringUtil.getString(descriptor.name));

      // Set the full schedule link/button
      if (mDescriptor.fullSchedule != null
              && ViewDescriptorUtils.isValidNavigation(descriptor.fullSchedule)) {

        mLink.setText(LocalizedStringUtil.getString(descriptor.fullSchedule.name));

        // Generate OnClickListener make sure to call previous listener
        final View.OnClickListener listener =
            ViewDescriptorUtils.generateNavigation(getContext(), mDescriptor.fullSchedule);

        // The wrapper runs the generated navigation first and only then logs the see-all tap.
        mLink.setOnClickListener(view -> {
            listener.onClick(view);
            ElrenoProxy.getInstance().sendGAEvent(R.string.ga_scoreboard_see_all, ElrenoGACategory.STATS, 0);
        });

        mLink.setVisibility(View.VISIBLE);
      } else {
        // Text, listener and visibility are all reset because the view may be reused after a
        // descriptor that did have a link.
        mLink.setText(null);
        mLink.setOnClickListener(null);
        mLink.setVisibility(View.GONE);
      }

      mRecyclerView.scrollToPosition(
          descriptor.startingIndex); // (This doesn't actually scroll until the recyclerView is drawn)

      // Only the first init creates the adapter. Later inits keep that adapter, replace its items
      // and notify a full data change.
      if (mRecyclerView.getAdapter() == null) {
        mRecyclerView.setAdapter(new ScoreboardAdapter(mDescriptor.events));
      } else {
        ScoreboardAdapter adapter = (ScoreboardAdapter) mRecyclerView.getAdapter();
        adapter.clear();
        adapter.addAll(mDescriptor.events);
        adapter.notifyDataSetChanged();
      }
    }
  }

  @Override
  protected void sendSwipeGAEvent() {
      ElrenoProxy.getInstance().sendGAEvent(R.string.ga_scoreboard_widget_swipe, ElrenoGACategory.STATS, 0);
  }

  @Override
  protected void sendSwipeEndGAEvent() {
      ElrenoProxy.getInstance().sendGAEvent(R.string.ga_scoreboard_widget_swipe_end, ElrenoGACategory.STATS, 0);
  }
}
