/*
 * Base for recycler screens fed by a ViewDescriptorConfig. Descriptors are taken from the config,
 * with the hero descriptor placed first and null or invalid entries dropped, then handed to an
 * ElrenoDescribedViewAdapter. Once the adapter reports the first row's height, the fragment asks a
 * host that is an ActionBarScroller for a scroll listener sized to that height.
 */
package elreno.module.event;

import com.melrera.elreno.fan360.config.ViewDescriptorConfig;
import com.melrera.elreno.fan360.config.viewDescriptor.ViewDescriptor;

import java.util.List;

import elreno.view.ActionBarScroller;
import elreno.view.OnFirstViewCreatedListener;
import elreno.view.ElrenoRecyclerFragment;

public abstract class ViewDescriptorRecyclerFragment
        extends ElrenoRecyclerFragment<ViewDescriptorConfig, ElrenoDescribedViewAdapter>
        implements OnFirstViewCreatedListener {

    @Override
    protected void addDataToAdapter(ElrenoDescribedViewAdapter adapter,
            ViewDescriptorConfig config) {
        adapter.addAll(parseDescriptorsFromWrapper(config));
    }

    @Override
    protected ElrenoDescribedViewAdapter generateAdapter(ViewDescriptorConfig config) {
        ElrenoDescribedViewAdapter adapter =
                new ElrenoDescribedViewAdapter(getActivity(),
                        parseDescriptorsFromWrapper(config));
        adapter.setOnFirstViewCreatedListener(this);
        return adapter;
    }

    private List<ViewDescriptor> parseDescriptorsFromWrapper(ViewDescriptorConfig wrapper) {
        // The config's own list is edited in place, so the hero insertion and the removals also
        // change wrapper.viewDescriptors; a null list is returned as null.
        List<ViewDescriptor> list = wrapper.viewDescriptors;
        if (list != null) {
            if (wrapper.heroDescriptor != null) {
                list.add(0, wrapper.heroDescriptor);
            }

            // Walking backwards means a removal never shifts an index that has yet to be checked.
            for (int i = list.size() - 1; i >= 0; i--) {
                ViewDescriptor descriptor = list.get(i);
                if (descriptor == null || !descriptor.hasValidData()) {
                    list.remove(i);
                }
            }
        }

        return list;
    }

    @Override
    public void onFirstViewCreated(int height) {
        // A host that is not an ActionBarScroller gets no scroll listener.
        if (getContext() instanceof ActionBarScroller) {
            setOnScrollListener(((ActionBarScroller) getContext()).generateActionBarScrollForHeight(height));
        }
    }
}
