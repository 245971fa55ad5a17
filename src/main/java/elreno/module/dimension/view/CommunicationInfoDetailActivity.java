/*
 * Informational-message detail screen: gives the base activities the layout, fragment id and data
 * type they need to fetch an InformationalMessage and pass it to its fragment.
 */
package elreno.module.dimension.view;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.communications.InformationalMessage;

public class CommunicationInfoDetailActivity extends BaseCommunicationDetailActivity<InformationalMessage> {

    @Override
    public int getContentResourceID() {
        return R.layout.communication_info_detail_activity;
    }

    @Override
    protected int getFragmentId() {
        return R.id.communicationInfoDetailFragment;
    }

    @Override
    protected Class<InformationalMessage> getDataType() {
        return InformationalMessage.class;
    }

}
