/*
 * Feeds a ViewPager with fragment pages. Each page is kept as a descriptor (title, image,
 * arguments, class name and an optional instance), alongside a parallel list of fragments already
 * handed out. getItem prefers a cached fragment that isn't added yet, then the descriptor's
 * instance, and only then instantiates one by class name with the stored arguments. Every page
 * change goes through notifyDataSetChanged, which also refreshes an optional tab strip. saveState
 * stores the tab strip state and the descriptors next to the pager's own state. restoreState pulls
 * the restored fragments out of the superclass by reflection and relinks them to the descriptors.
 */
package elreno.view;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class TabsAdapter extends FragmentStatePagerAdapter {

    private AppCompatActivity mContext;
    /**
     * Fragments returned by getItem, indexed by page. It may be shorter than mFragments and holds
     * nulls for pages never created.
     */
    private ArrayList<Fragment> mReferences;
    private PagerSlidingTabStrip mTabStrip;
    protected ArrayList<FragmentWithArgs> mFragments;

    public TabsAdapter(Fragment fragment) {
        this(fragment, null);
    }

    public TabsAdapter(Fragment fragment, PagerSlidingTabStrip tabStrip) {
        // Uses the fragment's child manager so the pages are nested in that fragment. Its activity
        // must be an AppCompatActivity or the cast throws.
        this(fragment.getChildFragmentManager(), (AppCompatActivity) fragment.getActivity(), tabStrip);
    }

    public TabsAdapter(AppCompatActivity context, PagerSlidingTabStrip tabStrip) {
        this(context.getSupportFragmentManager(), context, tabStrip);
    }

    public TabsAdapter(FragmentManager fragmentManager, AppCompatActivity context, PagerSlidingTabStrip tabStrip) {
        super(fragmentManager);
        mFragments = new ArrayList<>();
        mContext = context;
        mTabStrip = tabStrip;
        mReferences = new ArrayList<>();
    }

    /**
     * Add a page to the end of the list.
     */
    public void addPage(Fragment fragment) {
        addPage("", fragment);
    }

    public void addPage(String name, Fragment fragment) {
        addPage(name, 0, "", fragment);
    }

    public void addPage(String name, int imageResource, String imageUrl, Fragment fragment) {
        addPage(name, imageResource, imageUrl, fragment, -1);
    }

    /**
     * Add a page into the FragmentPagerAdapter. If position = -1 it will be added to the end of the list.
     */
    public void addPage(String name, int imageResource, String imageUrl, Fragment fragment, int position) {
        // With an explicit position, a null slot is inserted into mReferences so cached fragments
        // shift along with mFragments. With -1 the page is appended. A position past mFragments'
        // size makes add throw IndexOutOfBoundsException.
        if (position >= 0) {
            if (position <= mReferences.size()) {
                mReferences.add(position, null);
            }
        } else {
            position = mFragments.size();
        }

        // The descriptor reads the fragment's arguments and class name at once, so a null fragment
        // throws here.
        mFragments.add(position, new FragmentWithArgs(name, imageResource, imageUrl, fragment));
        notifyDataSetChanged();
    }

    /**
     * Remove a page at a given index.
     *
     * @throws IndexOutOfBoundsException
     */
    public void removePage(int index) throws IndexOutOfBoundsException {
        boolean throwException = false;
        IndexOutOfBoundsException exception = null;
        try {
            // A page whose fragment was never created has no cached entry, so only mFragments is
            // touched for it.
            if (index < mReferences.size()) {
                mReferences.remove(index);
            }
        } catch (IndexOutOfBoundsException e) {
            throwException = true;
            exception = e;
        }

        try {
            mFragments.remove(index);
        } catch (IndexOutOfBoundsException e) {
            throwException = true;
            exception = e;
        }

        notifyDataSetChanged();

        if (throwException) {
            throw exception;
        }
    }

    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        FragmentWithArgs fragment = mFragments.get(position);
        CharSequence title = "";
        // A null or empty name yields an empty title rather than null.
        if (!TextUtils.isEmpty(fragment.name)) {
            title = fragment.name;
        }

        return title;
    }

    /**
     * Creates a single fragment at a given index
     */
    @Override
    public Fragment getItem(int position) {
        try {
            // A cached fragment is reused only while it is not yet added to a manager. An added
            // one falls through to the descriptor's own instance.
            Fragment existing = getFragmentByIndex(position);
            if (existing != null && !existing.isAdded()) {
                return existing;
            }

            FragmentWithArgs entry = mFragments.get(position);

            Fragment fragment = entry.fragment;
            if (fragment == null) {
                fragment = createFragment(entry);
            }

            // Pads the cache with nulls so set can reach this position. For example, with size 1
            // and position 3, three nulls are added.
            while (position >= mReferences.size()) {
                mReferences.add(null);
            }

            mReferences.set(position, fragment);

            return fragment;
        } catch (Exception e) {
            // Any failure, including a bad position or a class that can't be instantiated,
            // surfaces as IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    private Fragment createFragment(FragmentWithArgs entry) {
        Fragment fragment;
        // Instantiation by class name needs a public no-argument constructor. The saved arguments,
        // possibly null, are set on the new fragment.
        fragment = Fragment.instantiate(getContext(), entry.className);
        fragment.setArguments(entry.args);
        return fragment;
    }

    public AppCompatActivity getContext() {
        return mContext;
    }


    public Fragment getFragmentByIndex(int index) {
        try {
            // Out-of-range indexes, negative ones included, return null instead of throwing.
            return mReferences.get(index);
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * Removes all existing fragments
     */
    public void clear() {
        while (getCount() > 0) {
            try {
                // With pages left, removing index 0 from mFragments can't fail, so the loop ends
                // once the list is empty.
                removePage(0);
            } catch (IndexOutOfBoundsException e) {
                // Do nothing
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (mTabStrip != null) {
            mTabStrip.notifyDataSetChanged();
            // The layout request is posted, so it runs after the tab strip has handled the change,
            // on a later pass of its message queue.
            mTabStrip.post(mTabStrip::requestLayout);
        }
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
        SavedState savedState = (SavedState) parcelable;
        super.restoreState(savedState.getSuperState(), classLoader);

        // For TabsAdapter itself the superclass is FragmentStatePagerAdapter, whose private
        // mFragments list holds the fragments it just restored. That list is borrowed as the
        // cache. If the lookup fails, the previous cache is kept.
        Class clazz = getClass().getSuperclass();
        try {
            Field mFragments = clazz.getDeclaredField("mFragments");
            mFragments.setAccessible(true);
            mReferences = (ArrayList<Fragment>) mFragments.get(this);
        } catch (Exception e) {
            // do nothing
        }

        // Descriptors come from the saved state, so pages added before restoring are replaced.
        mFragments = savedState.fragmentWithArgses;

        if (mReferences != null) {
            // Each restored fragment, or null for an empty slot, becomes its descriptor's
            // instance. Null ones are rebuilt by class name in getItem. The descriptor list must
            // be at least as long as the restored list.
            for (int i = 0; i < mReferences.size(); i++) {
                mFragments.get(i).fragment = mReferences.get(i);
            }
        }

        notifyDataSetChanged();

        if (mTabStrip != null && savedState.tabStripState != null) {
            mTabStrip.onRestoreInstanceState(savedState.tabStripState);
        }
    }

    @Override
    public Parcelable saveState() {
        Parcelable parcelable = super.saveState();

        // Without the pager's own state nothing is saved, not even the tab strip state.
        if (parcelable == null) {
            return null;
        }

        SavedState savedState = new SavedState(parcelable);

        if (mTabStrip != null) {
            savedState.tabStripState = mTabStrip.onSaveInstanceState();
        }
        // Descriptors are parcelled without their fragment instances.
        savedState.fragmentWithArgses = mFragments;
        return savedState;
    }

    /**
     * Pager state wrapped together with the tab strip's state and the page descriptors. Fields are
     * read back in the order they were written.
     */
    static class SavedState extends View.BaseSavedState {
        Parcelable tabStripState;
        ArrayList<FragmentWithArgs> fragmentWithArgses;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            this.tabStripState = in.readParcelable(PagerSlidingTabStrip.class.getClassLoader());
            this.fragmentWithArgses = new ArrayList<>();
            in.readList(fragmentWithArgses, FragmentWithArgs.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeParcelable(this.tabStripState, 0);
            dest.writeList(fragmentWithArgses);

        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * One page: title, image resource, image URL, arguments and fragment class name, plus a live
     * instance that is not parcelled.
     */
    protected static class FragmentWithArgs implements Parcelable {

        private Bundle args;
        String name;
        int resId;
        String assetId;
        private String className;
        Fragment fragment;

        public FragmentWithArgs(String name, int imageResource, String imageUrl, Fragment fragment) {
            this.name = name;
            this.resId = imageResource;
            this.assetId = imageUrl;
            this.fragment = fragment;
            this.args = fragment.getArguments();
            this.className = fragment.getClass().getName();
        }

        protected FragmentWithArgs(Parcel in) {
            // The read order must match writeToParcel: name, assetId, resId, args, className.
            name = in.readString();
            assetId = in.readString();
            resId = in.readInt();
            args = in.readBundle(getClass().getClassLoader());
            className = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(assetId);
            dest.writeInt(resId);
            dest.writeBundle(args);
            dest.writeString(className);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<FragmentWithArgs> CREATOR = new Creator<FragmentWithArgs>() {
            @Override
            public FragmentWithArgs createFromParcel(Parcel in) {
                return new FragmentWithArgs(in);
            }

            @Override
            public FragmentWithArgs[] newArray(int size) {
                return new FragmentWithArgs[size];
            }
        };
    }
}
