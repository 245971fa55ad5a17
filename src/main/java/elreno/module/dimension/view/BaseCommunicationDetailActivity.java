/*
 * Detail screen for one communication: after the base activity has data, createScreen finds the
 * layout's detail fragment by the subclass's id and passes it the communication.
 */
package elreno.module.dimension.view;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.communications.Communication;

public abstract class BaseCommunicationDetailActivity<T extends Communication> extends CommunicationExpandedActivity<T> {

    private BaseCommunicationDetailFragment mDetailFragment;

    @Override
    public String getGAScreenName() {
        return getString(R.string.ga_screen_communication);
    }

    @Override
    protected void createScreen() {
        // With no data loaded nothing is shown; the cast expects the fragment under this id to
        // extend BaseCommunicationDetailFragment.
        if (mData != null) {
            mDetailFragment = (BaseCommunicationDetailFragment) getSupportFragmentManager().findFragmentById(getFragmentId());
            mDetailFragment.setCommunication(mData);
        }
    }

    protected abstract int getFragmentId();

}
