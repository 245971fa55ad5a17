/*
 * Lists the signed-in customer's notifications and keeps their status on the server up to date.
 * onRefresh requests the list with the fragment as its own callback. onResponse first hands the
 * result to the base class, then, while the fragment is visible, sends READ for every notification
 * not yet seen and tells the host activity. Each row is a NotificationCardView, and a tap goes
 * through the same updateStatus path with CLICKED before following the link. Every status change
 * is written into the local object first and then sent without waiting for a reply.
 */
package elreno.module.alerts;

import android.content.Context;
import android.view.ViewGroup;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.alerts.Notification;
import com.melrera.elreno.fan360.common.ReferenceTerm;
import com.melrera.elreno.fan360.enums.CustomerCommunicationStatusTypeCode;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

import elreno.ElrenoProxy;
import elreno.module.main.view.ElrenoViewHolder;
import elreno.module.main.view.SimpleCardView;
import elreno.service.retrofit.RetrofitAccountService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.CommunicationsUtil;
import elreno.util.LocalizedStringUtil;
import elreno.util.ViewDescriptorUtils;
import elreno.view.ElrenoRecyclerAdapter;
import elreno.view.ElrenoRecyclerFragment;

/**
 * The NOTIFICATIONS tab: the signed-in customer's notifications, newest as the server orders them.
 * Loading the list marks the unread ones READ and clears the host's new-content badges; tapping one
 * marks it CLICKED and follows its link.
 */
public class NotificationRecyclerFragment extends ElrenoRecyclerFragment<List<Notification>, NotificationRecyclerFragment.NotificationAdapter> {

    @Override
    public void onRefresh() {
        String customerId = ElrenoProxy.getInstance().getAuthenticationManager().getAuthenticatedCustomerId();
        // getCacheControlValue comes from the base class and decides how caching applies to this
        // request. The result comes back to this fragment's onResponse.
        getAccountService().getCustomerNotifications(customerId, getCacheControlValue()).enqueue(this);
    }

    @Override
    public void onResponse(Call<List<Notification>> call, Response<List<Notification>> response) {
        // The base class handles the response before any status changes are sent.
        super.onResponse(call, response);
        // Only a list the user is looking at counts as seen.
        if (response.isSuccessful() && response.body() != null && getUserVisibleHint()) {
            for (Notification notification : response.body()) {
                // Notifications already READ or CLICKED are skipped, so a reload does not send
                // their status again.
                if (!isSeen(notification)) {
                    updateStatus(notification, CustomerCommunicationStatusTypeCode.READ);
                }
            }
            // Only a host activity that implements NotificationIndicator is told. Any other host
            // is left alone.
            if (getActivity() instanceof NotificationIndicator) {
                ((NotificationIndicator) getActivity()).expired();
            }
        }
    }

    @Override
    protected NotificationAdapter generateAdapter(List<Notification> data) {
        // A null body becomes an empty list, so the adapter never holds null.
        return new NotificationAdapter(data != null ? data : new ArrayList<>());
    }

    @Override
    public int getNoDataString() {
        return R.string.notification_list_empty;
    }

    private static boolean isSeen(Notification notification) {
        // A null status or a null key counts as unseen, so that notification is marked READ.
        CustomerCommunicationStatusTypeCode status = notification.status != null ? notification.status.key : null;
        return CustomerCommunicationStatusTypeCode.READ.equals(status) || CustomerCommunicationStatusTypeCode.CLICKED.equals(status);
    }

    private static RetrofitAccountService getAccountService() {
        return RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitAccountService.class);
    }

    private static void updateStatus(Notification notification, CustomerCommunicationStatusTypeCode status) {
        // The local object changes before the request is sent, so later isSeen checks see the new
        // status even if the request fails. The reply is ignored through ElrenoCallback.empty().
        notification.status = new ReferenceTerm<>(status);
        String customerId = ElrenoProxy.getInstance().getAuthenticationManager().getAuthenticatedCustomerId();
        getAccountService().putNotificationUpdate(customerId, notification.id, notification.status).enqueue(ElrenoCallback.empty());
    }

    static class NotificationAdapter extends ElrenoRecyclerAdapter<Notification, ElrenoViewHolder<Notification>> {

        NotificationAdapter(List<Notification> data) {
            super(data);
        }

        @Override
        public ElrenoViewHolder<Notification> onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row uses the same card view, and viewType is only passed through.
            return new ElrenoViewHolder<>(new NotificationCardView(parent.getContext()), viewType);
        }

        @Override
        public void onBindViewHolder(ElrenoViewHolder<Notification> holder, int position) {
            holder.update(getItem(position));
        }
    }

    static class NotificationCardView extends SimpleCardView<Notification> {

        NotificationCardView(Context context) {
            super(context);
        }

        @Override
        protected void initialize() {
            Notification notification = getData();
            setTitle(LocalizedStringUtil.getString(notification.title));
            String message = LocalizedStringUtil.getString(notification.message);
            // A notification without a message shows empty text.
            setText(message != null ? message : "");
            // The timestamp is set only when there is a start date. Without one, the extra text is
            // not touched.
            if (notification.startDate != null) {
                setExtraText(CommunicationsUtil.timestampForDate(getContext(), notification.startDate).toString());
            }
        }

        @Override
        public void onCardClicked() {
            Notification notification = getData();
            if (notification == null) {
                return;
            }
            // CLICKED is sent even when the link is not a valid navigation, so a tap counts
            // whether or not anything opens.
            updateStatus(notification, CustomerCommunicationStatusTypeCode.CLICKED);
            if (ViewDescriptorUtils.isValidNavigation(notification.link)) {
                ViewDescriptorUtils.generateNavigation(getContext(), notification.link).onClick(this);
            }
        }

        @Override
        public boolean isClickable() {
            return true;
        }

        @Override
        protected boolean isValidObject(Notification data) {
            return data != null;
        }

        @Override
        protected boolean shouldUpdate(Notification oldData, Notification newData) {
            // Compares object references, so the card rebuilds only when it receives a different
            // instance, even one with equal content.
            return oldData != newData;
        }

        @Override
        protected int getCardTitleResource() {
            // No resource ids are used for the card's text, because initialize sets the title,
            // text and extra text directly from the notification.
            return 0;
        }

        @Override
        protected int getCardTextResource() {
            return 0;
        }

        @Override
        protected int getCardExtraTextResource() {
            return 0;
        }

        @Override
        protected int getCardIconResource() {
            return 0;
        }
    }
}
