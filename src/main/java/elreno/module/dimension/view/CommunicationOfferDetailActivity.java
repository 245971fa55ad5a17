/*
 * Offer detail screen: supplies the layout, fragment id and Offer type so the base activities
 * fetch the offer, mark it read and pass it to the fragment.
 */
package elreno.module.dimension.view;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.communications.Offer;

public class CommunicationOfferDetailActivity extends BaseCommunicationDetailActivity<Offer> {

    @Override
    public int getContentResourceID() {
        return R.layout.communication_offer_detail_activity;
    }

    @Override
    protected int getFragmentId() {
        return R.id.communicationOfferDetailFragment;
    }

    @Override
    protected Class<Offer> getDataType() {
        return Offer.class;
    }

}
