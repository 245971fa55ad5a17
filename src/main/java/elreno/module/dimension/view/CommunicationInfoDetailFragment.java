/*
 * Detail fragment for informational messages: it rejects any other type, fills the shared views
 * through the base class, then sets one action built from the message.
 */
package elreno.module.dimension.view;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.communications.Communication;
import com.melrera.elreno.fan360.communications.InformationalMessage;
import com.melrera.elreno.fan360.enums.CustomerCommunicationStatusTypeCode;

import elreno.ElrenoProxy;
import elreno.domain.Action;
import elreno.service.retrofit.RetrofitCommunicationService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;

public class CommunicationInfoDetailFragment extends BaseCommunicationDetailFragment {

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.communication_info_detail_fragment;
    }

    @Override
    public void setCommunication(Communication communication) {
        if (!(communication instanceof InformationalMessage)) {
            throw new IllegalArgumentException("Communication is not an instance of InformationalMessage");
        } else {
            super.setCommunication(communication);
            // Marks the message as clicked when the action is used.
            setAction(Action.getInfoMessageAction(getContext(), null, (InformationalMessage) communication, () -> {
                if (communication.status != null && communication.status.key != CustomerCommunicationStatusTypeCode.CLICKED) {
                    communication.status.key = CustomerCommunicationStatusTypeCode.CLICKED;
                    RetrofitCommunicationService retrofitCommunicationService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitCommunicationService.class);
                    String currentCustomerId = ElrenoProxy.getInstance().getAuthenticationManager().getAuthenticatedCustomerId();
                    // mCommunication is the same object as communication, stored by
                    // super.setCommunication.
                    retrofitCommunicationService.updateCommunication(currentCustomerId, mCommunication.id, mCommunication).enqueue(ElrenoCallback.empty());
                }
                return true;
            }));
        }
    }

}
