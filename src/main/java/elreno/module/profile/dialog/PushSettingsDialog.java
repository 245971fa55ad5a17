/*
 * Shows a multi-choice dialog for choosing push subscriptions and reports the chosen list to a
 * listener when Save is pressed. The factory stores the available subscriptions first, sorted and
 * with display names. It then stores the current selection, which sets one checked flag per
 * available subscription. When the app is multisport and at least one subscription exists,
 * onCreateDialog adds an "All" row at position 0, which moves every subscription row down by one.
 * The click handler rebuilds mCurrentSubscriptions from the list's checked positions, and Save
 * passes that list to the listener.
 */
package elreno.module.profile.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.ListView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.push.Subscription;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import elreno.ElrenoProxy;
import elreno.util.LocalizedStringUtil;
import elreno.view.dialog.BaseElrenoDialogFragment;

public class PushSettingsDialog extends BaseElrenoDialogFragment {
    private String mTitle;
    private OnPushSettingsUpdatedListener mListener;

    private boolean mShowAllOption;
    private List<Subscription> mSubscriptions;
    private CharSequence[] mSubscriptionNames;
    private boolean[] mSubscriptionsChecked;
    private List<Subscription> mCurrentSubscriptions;
    private ListView mList;
    private Button mButtonPositive;
    /**
     * Sorts by ascending ordinality. Subtracting the two values gives a negative, zero or positive
     * result, as a comparator needs.
     */
    private Comparator<Subscription> mSortSubscriptions = (sub1, sub2) -> sub1.ordinality - sub2.ordinality;

    public static PushSettingsDialog newInstance(List<Subscription> subscriptions, List<Subscription> selectedSubscriptions) {
        return newInstance(subscriptions, selectedSubscriptions, LocalizedStringUtil.getStringResource(R.string.push_dialog_title));
    }

    public static PushSettingsDialog newInstance(List<Subscription> subscriptions, List<Subscription> selectedSubscriptions, String title) {
        PushSettingsDialog dialog = new PushSettingsDialog();

        // The order matters here, because setCurrentSubscriptions sizes and fills its checked
        // flags from mSubscriptions.
        dialog.setAvailableSubscriptions(subscriptions);
        dialog.setCurrentSubscriptions(selectedSubscriptions);
        dialog.setTitle(title);

        return dialog;
    }

    private void setTitle(String title) {
        mTitle = title;
    }

    public void setOnPushSettingsUpdatedListener(OnPushSettingsUpdatedListener listener) {
        mListener = listener;
    }

    private void setCurrentSubscriptions(List<Subscription> subscriptions) {
        mCurrentSubscriptions = new ArrayList<>();
        if (subscriptions != null) {
            mCurrentSubscriptions.addAll(subscriptions);
        }

        // Once setAvailableSubscriptions has run, mSubscriptions is non-null, so checked has one
        // entry per available subscription. Every entry starts false.
        boolean[] checked = null;
        if (mSubscriptions != null) {
            checked = new boolean[mSubscriptions.size()];
        }

        // If either list is empty, every flag stays false. Matching uses equals, so a selected
        // item that is not in the available list is ignored.
        if (mSubscriptions != null && !mSubscriptions.isEmpty() && mCurrentSubscriptions != null && !mCurrentSubscriptions.isEmpty()) {
            for (int i = 0; i < mSubscriptions.size(); i++) {
                Subscription option = mSubscriptions.get(i);

                boolean enabled = false;
                for (Subscription selection : mCurrentSubscriptions) {
                    if (option.equals(selection)) {
                        enabled = true;
                        break;
                    }
                }

                checked[i] = enabled;
            }
        }

        mSubscriptionsChecked = checked;
    }

    private void setAvailableSubscriptions(List<Subscription> subscriptions) {
        mSubscriptions = new ArrayList<>();
        if (subscriptions != null) {
            mSubscriptions.addAll(subscriptions);
        }

        Collections.sort(mSubscriptions, mSortSubscriptions);

        int count = mSubscriptions.size();

        // The All row needs at least one subscription and multisport mode. Otherwise the list
        // holds only subscription rows.
        if (mSubscriptions.size() > 0) {
            if(ElrenoProxy.getInstance().isMultisport()) {
                mShowAllOption = true;
            }
        }

        CharSequence[] names = new CharSequence[count];
        for (int i = 0; i < mSubscriptions.size(); i++) {
            Subscription subscription = mSubscriptions.get(i);

            // A subscription without a name leaves a null entry in the names array.
            if (subscription.name != null) {
                names[i] = LocalizedStringUtil.getString(subscription.name.displays);
            }
        }

        mSubscriptionNames = names;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Both arrays get one extra leading slot. For example, names [A, B] with flags [false,
        // true] become [All, A, B] with [true, false, true].
        if (mShowAllOption) {
            CharSequence[] newNames = new CharSequence[mSubscriptionNames.length + 1];

            newNames[0] = LocalizedStringUtil.getStringResource(R.string.push_all_option);
            System.arraycopy(mSubscriptionNames, 0, newNames, 1, mSubscriptionNames.length);

            mSubscriptionNames = newNames;

            boolean[] newChecked = new boolean[mSubscriptionsChecked.length + 1];
            // The All row starts checked if any subscription is checked, and the loop stops at the
            // first one found.
            boolean allChecked = false;
            for (boolean check : mSubscriptionsChecked) {
                allChecked |= check;

                if (allChecked)
                    break;
            }

            newChecked[0] = allChecked;

            // When nothing is checked, every old flag is false, so the new array's default false
            // values already match.
            if (allChecked) {
                System.arraycopy(mSubscriptionsChecked, 0, newChecked, 1, mSubscriptionsChecked.length);
            }

            mSubscriptionsChecked = newChecked;
        }

        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setNegativeButton("Cancel", (dialog1, which) -> dialog1.cancel())
                .setPositiveButton("Save", (dialog12, which) -> {
                    // Until a row is toggled, this is the selection the factory was given.
                    if (mListener != null) {
                        mListener.onPushSettingsUpdated(mCurrentSubscriptions);
                    }
                })
                .setTitle(mTitle)
                .setMultiChoiceItems(mSubscriptionNames, mSubscriptionsChecked, (dialog13, which, isChecked) -> {
                    // Toggling All sets each subscription row to isChecked && defaultInd. Checking
                    // All selects only the default subscriptions, and unchecking it clears them
                    // all.
                    if (mShowAllOption && which == 0) {
                        for (int s = 0; s < mSubscriptions.size(); s++) {
                            Subscription sub = mSubscriptions.get(s);
                            int position = s + 1;
                            // getChildAt takes an index among the visible rows, so the first
                            // visible position is subtracted. A row that is off screen gives null,
                            // and setViewChecked still updates the flag and the list state for it.
                            View subView = mList.getChildAt(position - mList.getFirstVisiblePosition());
                            setViewChecked(subView, position, isChecked && sub.defaultInd);
                        }
                    }

                    SparseBooleanArray checkedItems = mList.getCheckedItemPositions();
                    // Checking any subscription row also checks the All row.
                    if (isChecked && mShowAllOption) {
                        if (!checkedItems.get(0, false)) {
                            mList.setItemChecked(0, true);
                        }
                    }

                    // Rebuilds the selection from the checked list positions. The All row has no
                    // subscription, so its position is left out.
                    mCurrentSubscriptions = new ArrayList<>();
                    for (int i = 0; i < checkedItems.size(); i++) {
                        int item = checkedItems.keyAt(i);
                        if (checkedItems.get(item)) {
                            // With the All row shown, list position 2 maps to subscription index
                            // 1.
                            int subIndex = mShowAllOption ? item - 1 : item;
                            if (subIndex >= 0) {
                                mCurrentSubscriptions.add(mSubscriptions.get(subIndex));
                            }
                        }
                    }

                    // Unchecking the last subscription also unchecks All.
                    if (mCurrentSubscriptions.size() == 0 && mShowAllOption) {
                        mList.setItemChecked(0, false);
                    }

                    //should the ok button be enabled or disabled
                    if (!mShowAllOption) {
                        // This enabling runs only without the All row, so with the All row shown
                        // Save stays enabled even when nothing is selected.
                        if (mCurrentSubscriptions.size() == 0 && mButtonPositive != null) {
                            mButtonPositive.setEnabled(false);
                        } else if(mButtonPositive != null){
                            mButtonPositive.setEnabled(true);
                        }
                    }

                }).create();
        // The list and its buttons exist once the dialog is shown.
        dialog.setOnShowListener(dialog1 -> {
            AlertDialog alert = (AlertDialog) dialog1;
            mList = alert.getListView();

            mButtonPositive = alert.getButton(DialogInterface.BUTTON_POSITIVE);

            // An empty list disables Save.
            if (mList == null || mList.getChildCount() == 0) {
                mButtonPositive.setEnabled(false);
            }
        });

        return dialog;
    }

    /**
     * Keeps the flag array, the list's checked state and the visible view in step. The id is a
     * list position, so it includes the All row offset.
     */
    protected void setViewChecked(View view, int id, boolean checked) {
        mSubscriptionsChecked[id] = checked;

        if (mList != null) {
            mList.setItemChecked(id, checked);
        }

        if (view != null) {
            if (view instanceof Checkable) {
                ((Checkable) view).setChecked(checked);
            }
        }
    }

    public interface OnPushSettingsUpdatedListener {
        void onPushSettingsUpdated(List<Subscription> updatedSubscriptionList);
    }
}
