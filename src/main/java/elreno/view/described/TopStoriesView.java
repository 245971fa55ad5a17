/*
 * Shows a header, an optional see-all link and a vertical list of story cards built from a
 * descriptor. For each new descriptor that is not equal to the last one, init resets the header
 * and link, then rebuilds the list with one BaseContentDescriptorView for each story that has a
 * type.
 */
package elreno.view.described;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrera.fan360.BaseContentDescriptor;
import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.TopStoriesDescriptor;

import elreno.module.media.view.BaseContentDescriptorView;
import elreno.util.LocalizedStringUtil;
import elreno.util.ViewDescriptorUtils;

public class TopStoriesView extends DescribedView<TopStoriesDescriptor> {

    /**
     * Last descriptor bound; init skips a descriptor equal to it.
     */
    private TopStoriesDescriptor mDescriptor;

    private TextView mTopHeadlinesHeader;
    private TextView mLink;
    private LinearLayout mContainer;

    public TopStoriesView(Context context) {
        this(context, null);
    }

    public TopStoriesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopStoriesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater layoutInflater = getLayoutInflater();
        layoutInflater.inflate(R.layout.media_top_headlines_view, this);

        mTopHeadlinesHeader = findViewById(R.id.topHeadlinesHeader);
        mLink = findViewById(R.id.seeAll);
        mContainer = findViewById(R.id.topHeadlinesContainer);

    }

    @Override
    public void init(TopStoriesDescriptor descriptor) {
        // A null descriptor returns before anything is reset, so whatever was last shown stays on
        // screen.
        if ((mDescriptor != null && mDescriptor.equals(descriptor)) || descriptor == null)
            return;

        mDescriptor = descriptor;

        String topHeadlinesHeaderText = LocalizedStringUtil.getString(descriptor.name);
        // Header text, link text and link click handler are reset first, so a descriptor without a
        // name or link does not keep the previous one's.
        mTopHeadlinesHeader.setText(null);
        mLink.setText(null);
        mLink.setOnClickListener(null);
        if (!TextUtils.isEmpty(topHeadlinesHeaderText)) {
            mTopHeadlinesHeader.setText(topHeadlinesHeaderText);

            // The link appears only under a non-empty header; a valid link with an empty name is
            // dropped.
            if (mDescriptor.link != null && ViewDescriptorUtils.isValidNavigation(descriptor.link)) {
                mLink.setText(LocalizedStringUtil.getString(descriptor.link.name));
                mLink.setOnClickListener(ViewDescriptorUtils.generateNavigation(getContext(), descriptor.link));
            }
        }

        // Clear all children
        mContainer.removeAllViews();

        // Make sure we generate a cardView that supports this current descriptors type
        for (int i = 0, size = descriptor.latestStories.size(); i < size; i++) {
            BaseContentDescriptor para = descriptor.latestStories.get(i);

            // Stories with no type are skipped. The card count can therefore be smaller than
            // latestStories.size().
            if (para.type != null) {
                // Fresh card views are created on every rebind; none of the removed children are
                // reused.
                BaseContentDescriptorView item = new BaseContentDescriptorView(getContext());
                item.init(para);
                mContainer.addView(item);
            }
        }
    }
}
