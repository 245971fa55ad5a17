package elreno.module.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrera.elreno.core.R;

import elreno.ElrenoConfig;
import elreno.ElrenoProxy;
import elreno.util.ResourceUtil;
import elreno.view.ViewPagerDots;

/**
 * First run activity, that prompts a user to either create an account,
 * log in, or skip to start creating a guest profile.
 */
public class IntroSlidesActivity extends AuthActivity implements ViewPager.OnPageChangeListener, View.OnClickListener
{

    // reference to the dots used to indicate where we are in the instructions.
    private ViewPagerDots mInstructionsDots;

    // the instruction graphic shown above the instructions
    private ImageView mInstructionsImage1, mInstructionsImage2, mInstructionsImage3, mInstructionsImage4;

    // the view pager that transitions between instructions
    private ViewPager mDescriptionPager;

    /**
     * Branded icon names are this prefix plus a one-based slide number, e.g. slide index 0 looks
     * up "intro_logo_1".
     */
    private static final String BASE_ICON_RESOURCE = "intro_logo_";

    /**
     * mShowSkip decides whether the options menu shows at all. mFadeIcon is set once any branded
     * icon is found, and it enables per-slide images and cross-fading.
     */
    private boolean mShowSkip, mFadeIcon;
    private int mCurrentPosition;
    /**
     * Holds the view or menu id that triggered the terms screen, so that action can be replayed
     * after the terms are accepted.
     */
    private int mViewClicked;
    private IntroDescriptionsAdapter mAdapter;

    @Override
    public int getContentResourceID()
    {
        return R.layout.intro_slides_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mInstructionsImage1 = findViewById(R.id.instructionsImage1);
        mDescriptionPager = findViewById(R.id.instructionsDescriptionPager);
        mInstructionsDots = findViewById(R.id.instructionDots);

        // The adapter must exist before parseBrandIcons, which sizes its lookups from getCount().
        mAdapter = new IntroDescriptionsAdapter(this);

        //load the branded icons for the slides, if any exist
        parseBrandIcons();

        mDescriptionPager.setAdapter(mAdapter);
        // The dot count must equal the pager's page count, or the dot selection drifts from the
        // pages.
        mInstructionsDots.init(mAdapter.getCount());
        mDescriptionPager.setOnPageChangeListener(this);

        findViewById(R.id.signUp).setOnClickListener(this);
        findViewById(R.id.logIn).setOnClickListener(this);
    }

    public void onClick(View v)
    {
        activityHandlerForResult(v.getId());
    }

    /**
     * Takes a view or menu id, despite the parameter name. With terms accepted, unknown ids do
     * nothing. Otherwise the id is stored and the terms screen opens under request code 1.
     */
    public void activityHandlerForResult(int resultCode)
    {
        if(ElrenoProxy.getInstance().getSettings().hasAcceptedTerms())
        {
            if(resultCode == R.id.signUp)
            {
                startActivity(new Intent(this, SignInSelectionActivity.class));
            }
            else if(resultCode == R.id.logIn)
            {
                startActivity(new Intent(this, LogInSelectionActivity.class));
            }
            else if(resultCode == R.id.skip)
            {
                startActivity(new Intent(this, SkipActivity.class));
            }
        }
        else
        {
            mViewClicked = resultCode;

            startActivityForResult(new Intent(this, TermsActivity.class), TermsActivity.TERMS_REQUEST);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // If they accepted the terms and conditions, proceed with the original action.
        if(requestCode == TermsActivity.TERMS_REQUEST && resultCode == AuthActivity.RESULT_OK)
        {
            // Replays the stored id. The handler checks acceptance again, so a still-unaccepted
            // state reopens the terms screen.
            activityHandlerForResult(mViewClicked);
        }
    }

    /**
     * This method retrieves the appropriate brand icon
     */
    private void parseBrandIcons()
    {
        // A zero id means no branded drawable exists under that name. Zero entries fall back to
        // the startup logo.
        int[] iconResourceIds = new int[mAdapter.getCount()];
        // check that the resource name exists
        for(int i = 0; i < mAdapter.getCount(); i++)
        {
            int brandResource = ResourceUtil.getBrandedResourceIdByName(BASE_ICON_RESOURCE + (i + 1), ResourceUtil.ResourceType.DRAWABLE);
            iconResourceIds[i] = brandResource;
        }

        // If any of the Ids were zero, use the base splashscreen
        for(int i = 0; i < iconResourceIds.length; i++)
        {
            if(iconResourceIds[i] != 0)
            {
                mFadeIcon = true;
            }
            else
            {
                iconResourceIds[i] = ElrenoConfig.startupLogo();
            }
        }

        // Only with at least one branded icon are all four image views filled. Otherwise images 2
        // to 4 stay null and no fading happens. Indices 0 to 3 are written directly, so this
        // assumes exactly four slides.
        if(mFadeIcon)
        {
            mInstructionsImage1 = findViewById(R.id.instructionsImage1);
            mInstructionsImage1.setImageResource(iconResourceIds[0]);

            mInstructionsImage2 = findViewById(R.id.instructionsImage2);
            mInstructionsImage2.setImageResource(iconResourceIds[1]);

            mInstructionsImage3 = findViewById(R.id.instructionsImage3);
            mInstructionsImage3.setImageResource(iconResourceIds[2]);

            mInstructionsImage4 = findViewById(R.id.instructionsImage4);
            mInstructionsImage4.setImageResource(iconResourceIds[3]);
        }
    }

    /**
     * Maps page index 0 to 3 to its image view. Any other position returns null, which
     * onPageScrolled treats as nothing to fade.
     */
    private ImageView getBackgroundImageViewForPosition(int position)
    {
        switch(position)
        {
            case 0:
                return mInstructionsImage1;
            case 1:
                return mInstructionsImage2;
            case 2:
                return mInstructionsImage3;
            case 3:
                return mInstructionsImage4;
        }

        return null;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);

        if(getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.sign_in_selection_menu, menu);

        return true; // Return true to display menu
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Returning false hides the whole menu, so the skip item appears only on the last slide.
        return mShowSkip;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if(item.getItemId() == R.id.skip)
        {
            activityHandlerForResult(item.getItemId());
            return true;
        }

        return false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // No fading without branded icons. While the pager sits exactly on a page, also skip when
        // on the first page, on the last page, or when position is ahead of the current page.
        if(!mFadeIcon || (positionOffsetPixels == 0 && (mCurrentPosition == 0 || position == mAdapter.getCount() - 1 || mCurrentPosition < position)))
        {
            return;
        }

        ImageView leftImage = getBackgroundImageViewForPosition(mCurrentPosition);

        ImageView rightImage = null;
        //calculate the offset as a percentage, assuming a completely visible view pager width
        // (that can also be at a max offset of - 100% w/ padding) to get the % steps to fade
        // the images
        double oPercent = (double) positionOffsetPixels
                            / (mDescriptionPager.getWidth()
                                - mDescriptionPager.getPaddingLeft()
                                - mDescriptionPager.getPaddingRight());

        double leftAlpha = 1.0d - oPercent;
        double rightAlpha = 0.0d;

        // Here position equals the current page, so the swipe goes toward the next page. In the
        // branch below, the offset is measured from the previous page, so the outgoing and
        // incoming alphas swap.
        if(position == mCurrentPosition)
        {
            //scroll to left
            rightAlpha = Math.pow(oPercent, 2);
            rightImage = getBackgroundImageViewForPosition(mCurrentPosition + 1);
            leftAlpha = 1.0d - oPercent;
        }
        else if(position == mCurrentPosition - 1)
        {
            rightAlpha = Math.pow(1.0d - oPercent, 2);
            rightImage = getBackgroundImageViewForPosition(mCurrentPosition - 1);
            leftAlpha = oPercent;
        }

        // Either view is null past the ends of the four slides, or when position is neither the
        // current page nor the one before it.
        if(leftImage != null && rightImage != null)
        {
            leftImage.setAlpha((float) leftAlpha);
            rightImage.setAlpha((float) rightAlpha);
        }
    }

    @Override
    public void onPageSelected(int position)
    {
        this.mCurrentPosition = position;

        // let the dots know that a page selection occurred so that they can
        // update their page selection state
        mInstructionsDots.onPageSelected(position);
        // if we're on the last page then decide to show/hide the skip option

        if(position == mAdapter.getCount() - 1) // The position of the last instruction
        {
            // The menu is rebuilt only when the skip flag actually changes, not on every page
            // selection.
            if(!mShowSkip)
            {
                mShowSkip = true;
                invalidateOptionsMenu();
            }
        }
        else
        {
            if(mShowSkip)
            {
                invalidateOptionsMenu();
                mShowSkip = false;
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }

    /**
     * Four text-only slides. Each page is a single TextView tagged with its description resource
     * id.
     */
    private class IntroDescriptionsAdapter extends PagerAdapter
    {
        private final LayoutInflater mInflater;

        public IntroDescriptionsAdapter(Context context)
        {
            this.mInflater = LayoutInflater.from(context);
        }

        private int getDescriptionResForIndex(int index)
        {
            // Names are one-based: index 2 reads "intro_description_3".
            return ResourceUtil.getBrandedResourceIdByName("intro_description_" + (index + 1),
                ResourceUtil.ResourceType.STRING);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            final TextView v =
                (TextView) mInflater.inflate(R.layout.intro_slides_text_view, container, false);
            int descriptionRes = (getDescriptionResForIndex(position));
            // Each description is a format string that receives the branded team name as its
            // argument.
            v.setText(container.getResources().getString(
                descriptionRes, ResourceUtil.getBrandedStringByName("team_name")));

            //Set a tag on the textview for later retrieval by position.
            v.setTag(descriptionRes);
            container.addView(v);
            return v;
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // This pager view-type only supports textviews as children.  if we get an
            // object that isn't of this type, return false.
            if(view instanceof TextView && object instanceof TextView)
            {
                //ensure the view matches what is in the object, otherwise it may return the
                // wrong obj
                return view.getTag() != null && view.getTag().equals(((TextView) object).getTag());
            }
            else
            {
                return false;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            if(object instanceof TextView)
            {
                container.removeView((TextView) object);
            }
        }

        @Override
        public int getCount()
        {
            // Fixed at four. parseBrandIcons and getBackgroundImageViewForPosition both rely on
            // exactly four slides.
            return 4;
        }
    }
}
