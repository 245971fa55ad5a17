/*
 * Shows a prompt's responses as a vertical list of check boxes, each row with an optional logo,
 * and reports whether any response is selected. The hosting code hands over the response list and
 * listener through newInstance; onCreateView builds the RecyclerView and onActivityCreated
 * attaches the adapter. Toggling a box writes the new state into the matching ScreenResponse in
 * that same list and reports to the listener whether any response is now selected.
 */
package elreno.described;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.screen.ScreenResponse;

import java.util.List;

import elreno.view.RecyclerDividerDecoration;
import elreno.view.aspectRatio.AspectRatioImageView;

/**
 * A fragment containing a list of items.
 */
public class FanFavoritesListFragment extends Fragment {

	/**
	 * Set directly on the instance by newInstance rather than through fragment arguments.
	 */
	private OnPromptCompletedListener mListener;
	private List<ScreenResponse> mResponses;
	private RecyclerView mList;
	private FanFavoritesListAdapter mAdapter;

	public static FanFavoritesListFragment newInstance(List<ScreenResponse> responses, OnPromptCompletedListener listener) {
		FanFavoritesListFragment fragment = new FanFavoritesListFragment();
		fragment.setPromptCompletedListener(listener);
		fragment.setItems(responses);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View result = inflater.inflate(R.layout.fanfavorites_list_fragment, container, false);
		mList = result.findViewById(R.id.fanFavoritesRecyclerView);
		mList.setLayoutManager(new LinearLayoutManager(getActivity()));

		RecyclerDividerDecoration divider = new RecyclerDividerDecoration(
				ContextCompat.getColor(getContext(), R.color.johns_card_divider), 1);
		mList.addItemDecoration(divider);

		return result;
	}

	@Override
	public void onDestroyView() {
		// Stops check changes from reaching the listener once the fragment's views are gone.
		if (mAdapter != null) mAdapter.setOnPromptCompletedListener(null);
		super.onDestroyView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so mList already exists when the adapter is attached.
		init();
	}

	private void setPromptCompletedListener(OnPromptCompletedListener listener) {
		mListener = listener;
	}

	private void setItems(List<ScreenResponse> responses) {
		mResponses = responses;
	}

	private void init() {
		mAdapter = new FanFavoritesListAdapter(mResponses, getContext(), mListener);
		mList.setAdapter(mAdapter);
	}

	/**
	 * One list row, inflated from fanfavorites_list_item, with a logo image beside a check box
	 * whose left padding leaves room for the logo.
	 */
	private static class FanFavoritesListRow extends LinearLayout {
		private final int DEFAULT_PADDING = getContext().getResources().getDimensionPixelSize(R.dimen.normal_view_margin);
		/**
		 * Static, so the logo width measured in the first laid-out row is reused by every later
		 * row; zero means not yet measured.
		 */
		private static int IMAGE_WIDTH = 0;
		private AspectRatioImageView mLogo;
		private CheckBox mCheck;

		public FanFavoritesListRow(Context context) {
			super(context);
			LayoutInflater.from(context).inflate(R.layout.fanfavorites_list_item, this);
			mLogo = findViewById(R.id.fanfavoritesListItemLogo);
			mLogo.setRetainImage(true);
			mCheck = findViewById(R.id.fanfavoritesListItemCheck);
		}

		public CheckBox getCheckBox() {
			return mCheck;
		}

		/**
		 * A null item leaves the row untouched. With an asset, the check box is padded past the
		 * logo; without one, the logo is hidden and both sides get DEFAULT_PADDING.
		 */
		public void update(ScreenResponse item) {
			if (item != null) {
				if (mLogo != null) {
					if (item.asset != null) {
						if (IMAGE_WIDTH == 0) {
							mLogo.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
								@Override
								public void onGlobalLayout() {
									// Layout can run before the logo has a size, so the listener
									// stays registered until a positive width is seen.
									if (mCheck != null && mLogo.getWidth() > 0) {
										// The logo width is only known after the layout happens
										IMAGE_WIDTH = mLogo.getWidth() + DEFAULT_PADDING;
										mCheck.setPadding(IMAGE_WIDTH, 0, DEFAULT_PADDING, 0);
										mLogo.getViewTreeObserver().removeOnGlobalLayoutListener(this);
									}
								}
							});
						} else {
							mCheck.setPadding(IMAGE_WIDTH, 0, DEFAULT_PADDING, 0);
						}

						mLogo.loadAsset(item.asset);
						mLogo.setVisibility(VISIBLE);
					} else {
						mCheck.setPadding(DEFAULT_PADDING, 0, DEFAULT_PADDING, 0);
						mLogo.clearImageDrawable();
						mLogo.setVisibility(GONE);
					}
				}
				if (mCheck != null) {
					mCheck.setText(item.name);
					mCheck.setChecked(item.selected);
				}
			}
		}
	}

	/**
	 * Binds the shared response list to rows and updates each item's selected flag as its box is
	 * toggled.
	 */
	private static class FanFavoritesListAdapter extends RecyclerView.Adapter<FanFavoritesListAdapter.FanFavoritesListViewHolder> {

		private Context mContext;
		private List<ScreenResponse> mResponses;
		private OnPromptCompletedListener mListener;

		FanFavoritesListAdapter(List<ScreenResponse> responses, Context context, OnPromptCompletedListener listener) {
			mResponses = responses;
			mContext = context;

			setOnPromptCompletedListener(listener);

			// Reports the initial state at once: true as soon as any item is selected, otherwise
			// false; nothing is reported for a null list or listener.
			if (mResponses != null && mListener != null) {
				for (ScreenResponse item : mResponses) {
					if (item.selected) {
						mListener.onPromptCompleted(true);
						return;
					}
				}
				mListener.onPromptCompleted(false);
			}
		}

		public void setOnPromptCompletedListener(OnPromptCompletedListener listener) {
			mListener = listener;
		}

		@Override
		public int getItemCount() {
			return mResponses == null ? 0 : mResponses.size();
		}

		@Override
		public FanFavoritesListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			FanFavoritesListRow view = new FanFavoritesListRow(mContext);
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			return new FanFavoritesListViewHolder(view);
		}

		@Override
		public void onBindViewHolder(FanFavoritesListViewHolder holder, int position) {
			final ScreenResponse item = mResponses.get(position);
			CheckBox box = ((FanFavoritesListRow) holder.itemView).getCheckBox();
			// Detach the listener of a recycled row so binding doesn't change the previous item
			if (box != null) box.setOnCheckedChangeListener(null);
			((FanFavoritesListRow) holder.itemView).update(item);
			if (box != null) {
				box.setOnCheckedChangeListener((compoundButton, checked) -> updateResponseObject(item.key, checked));
			}
		}

		/**
		 * Sets selected on the response whose key matches, then reports whether any response is
		 * selected; an empty or null key does nothing. The scan stops early only at the matching
		 * item when it is selected. Example: keys a, b, c with b selected; unchecking b clears it,
		 * finds nothing selected and reports false.
		 */
		public void updateResponseObject(String key, boolean checked) {
			if (!TextUtils.isEmpty(key)) {
				boolean hasSelection = false;
				for (int i = 0; i < mResponses.size(); i++) {
					ScreenResponse response = mResponses.get(i);
					if (response != null) {
						if (key.equals(response.key)) response.selected = checked;
						if (response.selected) {
							hasSelection = true;
							if (key.equals(response.key)) break;
						}
					}
				}
				if (mListener != null) mListener.onPromptCompleted(hasSelection);
			}
		}

		protected class FanFavoritesListViewHolder extends RecyclerView.ViewHolder {
			FanFavoritesListViewHolder(View itemView) {
				super(itemView);
			}
		}
	}
}
