/*
 * Shows a bottom sheet dialog that lists apps in a three-column grid and sends the transfer URL as
 * plain text to whichever app the user taps. newInstance stores the arguments, onCreate reads them
 * and creates the presenter, and onViewCreated hands this view to it. Grid items come from the
 * presenter's list each time the adapter is asked. A tap fires the send intent, sets isShared and
 * dismisses. onDestroyView then reports either completion to the listener or cancellation to the
 * presenter.
 */
package com.dranotix.presencesdk.transfer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody;
import com.dranotix.presencesdk.util.DeviceDimensionHelper;

import java.util.ArrayList;

public final class TmxShareUrlView extends BottomSheetDialogFragment implements DialogInterface.OnShowListener {
    private TmxShareUrlPresenter mPresenter;
    private View mView;
    private RecyclerView mRvShareOptions;
    private String mTransferUrl;
    private String eventName;
    private int quantity;
    private ArrayList<TmxEventTicketsResponseBody.EventTicket> transferTickets;
    private TmxInitiateTransferListener listener;
    /**
     * Set only in onShareTo and read in onDestroyView to pick between the completed and canceled
     * reports.
     */
    private boolean isShared = false;

    /**
     * With a null bundle no arguments are set, so onCreate leaves the URL, name and tickets null
     * and quantity 0.
     */
    public static TmxShareUrlView newInstance(Bundle bundle) {
        TmxShareUrlView instance = new TmxShareUrlView();
        if (bundle != null) {
            instance.setArguments(bundle);
        }

        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // These keys must match the ones the caller put in the bundle. A missing quantity
            // reads as 0, which onShareTo treats as an unknown count.
            transferTickets = (ArrayList<TmxEventTicketsResponseBody.EventTicket>) args.getSerializable("transfer_tickets");
            mTransferUrl = args.getString("transfer_url");
            eventName = args.getString("transfer_event_name");
            quantity = args.getInt("transfer_quantity");
        }

        // The presenter exists before any view does; it is attached in onViewCreated and detached
        // in onDestroyView.
        mPresenter = new TmxShareUrlPresenter(this);
    }

    /**
     * Must be set before a share can finish, because the completed branch of onDestroyView calls
     * it without a null check.
     */
    public void setListener(final TmxInitiateTransferListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because onShow reads this view's parent to reach the bottom sheet
        // behavior.
        mView = inflater.inflate(R.layout.presence_sdk_fragment_share_url, container, false);
        mRvShareOptions = mView.findViewById(R.id.presence_sdk_rv_share_options);

        return mView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Registers this fragment so onShow runs once the dialog window is visible and the sheet's
        // layout params exist.
        dialog.setOnShowListener(this);

        return dialog;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPresenter.onTakeView(this);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A configuration change recreates the fragment, so it is not reported as a cancel or a
        // completion. With no activity attached, the report still goes out.
        if (getActivity() == null || !getActivity().isChangingConfigurations()) {
            if (!isShared) mPresenter.onTransferInitiateCanceled(transferTickets);
            else listener.onTransferInitiateCompleted(transferTickets);
        }
        // Detach the view and drop the listener so nothing calls back into a destroyed fragment.
        mPresenter.onTakeView(null);
        listener = null;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // The inflated view sits inside the sheet container, whose CoordinatorLayout params hold
        // the BottomSheetBehavior.
        final CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) mView.getParent()).getLayoutParams();
        final CoordinatorLayout.Behavior behavior = params.getBehavior();

        // Sets the collapsed height to 288 dp, converted to pixels by the helper.
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setPeekHeight((int) DeviceDimensionHelper.convertDpToPixel(288, getContext()));
        }
    }

    /**
     * Builds a new adapter each call; the adapter reads the presenter's current list rather than a
     * copy.
     */
    void refreshView() {
        final BottomSheetAdapter adapter = new BottomSheetAdapter();
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false);

        mRvShareOptions.setAdapter(adapter);
        mRvShareOptions.setLayoutManager(layoutManager);
    }

    /**
     * The subject is the sent-tickets text, then the plural ticket string for quantity (or the
     * word tickets when quantity is 0), then " to " and the event name when one is present. For
     * example, quantity 2 uses the plural form for 2.
     */
    private void onShareTo(final TmxShareUrlPresenter.BottomSheetItem item) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, mTransferUrl);
        StringBuilder builder = new StringBuilder(getString(R.string.presence_sdk_text_sent_tickets));
        if (quantity != 0) {
            builder.append(" ").append(getResources().getQuantityString(R.plurals.presence_sdk_tickets_plurals, quantity, quantity));
        } else builder.append(" tickets");

        if (eventName != null && !eventName.isEmpty()) builder.append(" to " + eventName);

        intent.putExtra(Intent.EXTRA_SUBJECT, builder.toString());
        // Names the exact component of the chosen item, so the app opens directly with no chooser.
        intent.setClassName(item.packageName, item.className);
        startActivity(intent);
        // Set before dismiss so that onDestroyView reports completion instead of a cancel.
        isShared = true;
        dismiss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        // Commit allowing state loss so showing after state save does not crash
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    class BottomSheetAdapter extends RecyclerView.Adapter<BottomSheetAdapter.ViewHolder> {

        @Override
        public int getItemCount() {
            // Returns 0 when the presenter or its list is missing, so the grid stays empty and
            // onBindViewHolder is not reached.
            return ((mPresenter == null) || (mPresenter.getBottomSheetItems() == null) ||
                    (mPresenter.getBottomSheetItems().size() <= 0)) ? 0 : mPresenter.getBottomSheetItems().size();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.presence_sdk_view_share_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The position indexes straight into the presenter's list. A null entry binds no icon,
            // text or click handler.
            final TmxShareUrlPresenter.BottomSheetItem bottomSheetItem = mPresenter.getBottomSheetItems().get(position);

            if (bottomSheetItem != null) {
                holder.imageView.setImageDrawable(bottomSheetItem.drawable);
                holder.textView.setText(bottomSheetItem.title);
                holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        onShareTo(bottomSheetItem);
                    }
                });
            }
        }

        /**
         * Caches the three child views once so binding does not repeat the lookups.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout relativeLayout;
            ImageView imageView;
            AppCompatTextView textView;

            ViewHolder(final View itemView) {
                super(itemView);

                relativeLayout = itemView.findViewById(R.id.presence_sdk_rl_root_bottom_sheet);
                imageView = itemView.findViewById(R.id.presence_sdk_iv_app_icon);
                textView = itemView.findViewById(R.id.presence_sdk_tv_app_name);
            }
        }
    }

}
