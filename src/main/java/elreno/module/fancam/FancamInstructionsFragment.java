/*
 * Shows a four-page onboarding pager, three illustrated instruction pages followed by a terms
 * page, under a row of dot indicators. A continue area becomes visible only on the last page. The
 * host registers a listener through setOnInstructionsCompletedListener, and the continue button
 * calls it. initDots builds one dot per adapter page, and onPageSelected recolours them and
 * toggles the continue area. Each time the view is created an analytics screen hit is sent.
 */
package elreno.module.fancam;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melrera.elreno.core.R;

import elreno.ElrenoProxy;
import elreno.module.BaseModuleFragment;
import elreno.module.main.ElrenoInstructionsFragment;
import elreno.module.main.ElrenoTermsInstructionsFragment;
import elreno.util.ResourceUtil;

public class FancamInstructionsFragment extends BaseModuleFragment
{
    /**
     * May be null, in which case the continue button does nothing.
     */
    private ElrenoInstructionsFragment.OnInstructionsCompletedListener mListener;
    private View mContinueBackground;
    private LinearLayout mDots;
    private FancamInstructionsAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState)
    {
        View result = layoutInflater.inflate(R.layout.fancam_instructions_activity, viewGroup, false);
        final ViewPager viewPager = result.findViewById(R.id.viewPager);
        mDots = result.findViewById(R.id.instructionDots);
        mContinueBackground = result.findViewById(R.id.instructionsContinueBackground);
        Button continueBtn = result.findViewById(R.id.instructionsContinueButton);
        continueBtn.setOnClickListener(view ->
        {
            if(mListener != null)
            {
                mListener.onInstructionsCompleted();
            }
        });

        // Uses the child fragment manager because the page fragments are nested inside this
        // fragment.
        mAdapter = new FancamInstructionsAdapter(getChildFragmentManager());
        viewPager.setAdapter(mAdapter);
        // One dot per page, so the dot row and the pager stay the same length, four here.
        initDots(viewPager.getAdapter().getCount());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageSelected(int position)
            {
                // Relies on mDots holding exactly the ImageViews added by initDots, in page order;
                // any other child would break the cast.
                for(int x = 0; x < viewPager.getAdapter().getCount(); x++)
                {
                    ImageView dot = (ImageView) mDots.getChildAt(x);

                    if(x == position)
                    {
                        dot.setImageResource(R.drawable.white_circle);
                    }
                    else
                    {
                        dot.setImageResource(R.drawable.grey_circle);
                    }
                }

                // Only the last page, index 3 (the terms page), reveals the continue area.
                // INVISIBLE keeps its layout space so the pages do not shift.
                if(position == mAdapter.getCount() - 1)
                {
                    mContinueBackground.setVisibility(View.VISIBLE);
                }
                else
                {
                    mContinueBackground.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });

        // Sent on every onCreateView, so recreating the view sends another hit.
        ElrenoProxy.getInstance().sendGAScreenHit(getString(R.string.ga_screen_fancam_onboarding));
        return result;
    }

    public void setOnInstructionsCompletedListener(ElrenoInstructionsFragment.OnInstructionsCompletedListener listener)
    {
        mListener = listener;
    }

    /**
     * The first dot starts white to match the pager's initial page 0. Size and margins come from
     * dimension resources converted to pixels.
     */
    private void initDots(int pages)
    {
        for(int x = 0; x < pages; x++)
        {
            final ImageView dot = new ImageView(getActivity());

            if(x == 0)
            {
                dot.setImageResource(R.drawable.white_circle);
            }
            else
            {
                dot.setImageResource(R.drawable.grey_circle);
            }

            final Resources resources = getResources();
            final LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(resources.getDimensionPixelSize(R.dimen.fancam_dot_size),
                    resources.getDimensionPixelSize(R.dimen.fancam_dot_size));
            dotParams.leftMargin = resources.getDimensionPixelOffset(R.dimen.fancam_dot_margin);
            dotParams.rightMargin = resources.getDimensionPixelOffset(R.dimen.fancam_dot_margin);
            mDots.addView(dot, dotParams);
        }
    }

    /**
     * Builds each page on request from resources looked up by name at runtime, giving image, title
     * and text ids for pages 0 to 2 and terms title, text and read-more ids for page 3.
     */
    private class FancamInstructionsAdapter extends FragmentPagerAdapter
    {
        public FancamInstructionsAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            switch(position)
            {
                case 0:
                    return ElrenoInstructionsFragment.getInstance(ResourceUtil.getBrandedResourceIdByName("camera_intro_1", ResourceUtil.ResourceType.DRAWABLE),
                            ResourceUtil.getBrandedResourceIdByName("fancam_instructions_1_title", ResourceUtil.ResourceType.STRING),
                            ResourceUtil.getBrandedResourceIdByName("fancam_instructions_1_text", ResourceUtil.ResourceType.STRING));

                case 1:
                    return ElrenoInstructionsFragment.getInstance(ResourceUtil.getBrandedResourceIdByName("camera_intro_2", ResourceUtil.ResourceType.DRAWABLE),
                            ResourceUtil.getBrandedResourceIdByName("fancam_instructions_2_title", ResourceUtil.ResourceType.STRING),
                            ResourceUtil.getBrandedResourceIdByName("fancam_instructions_2_text", ResourceUtil.ResourceType.STRING));

                case 2:
                    return ElrenoInstructionsFragment.getInstance(ResourceUtil.getBrandedResourceIdByName("camera_intro_3", ResourceUtil.ResourceType.DRAWABLE),
                            ResourceUtil.getBrandedResourceIdByName("fancam_instructions_3_title", ResourceUtil.ResourceType.STRING),
                            ResourceUtil.getBrandedResourceIdByName("fancam_instructions_3_text", ResourceUtil.ResourceType.STRING));

                case 3:
                    return ElrenoTermsInstructionsFragment.getInstance(ResourceUtil.getBrandedResourceIdByName("fancam_terms_title", ResourceUtil.ResourceType.STRING),
                            ResourceUtil.getBrandedResourceIdByName("fancam_terms_text", ResourceUtil.ResourceType.STRING),
                            ResourceUtil.getBrandedResourceIdByName("fancam_terms_read_more", ResourceUtil.ResourceType.STRING));

                // Not reached while getCount returns 4, since the pager only asks for positions 0
                // to count minus 1.
                default:
                    return null;
            }
        }

        @Override
        public int getCount()
        {
            // Must match the number of cases in getItem and is also the number of dots created.
            return 4;
        }
    }

}
