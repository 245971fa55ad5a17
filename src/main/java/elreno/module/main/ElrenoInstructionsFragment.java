/*
 * Shows one instructions page made of an image, a title and body text, each given as an Android
 * resource id. getInstance stores the three ids, and onSaveInstanceState and onCreate carry them
 * across recreation. onCreateView then inflates the layout and fills it through initViews. The
 * title and body resources are format strings that receive the branded team name as their
 * argument.
 */
package elreno.module.main;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrera.elreno.core.R;

import elreno.module.BaseModuleFragment;
import elreno.util.ResourceUtil;

public class ElrenoInstructionsFragment extends BaseModuleFragment {
    private int mTextId;
    private int mTitleId;
    private int mImageId;

    private static final String KEY_TEXT_ID = "instructions_text_id";
    private static final String KEY_TITLE_ID = "instructions_title_id";
    private static final String KEY_IMAGE_ID = "instructions_image_id";

    /**
     * The ids are set on fields rather than in an arguments bundle, so after the system recreates
     * the fragment they come back only through onSaveInstanceState and onCreate.
     */
    public static ElrenoInstructionsFragment getInstance(int imageId, int titleId, int textId) {
        ElrenoInstructionsFragment instructions = new ElrenoInstructionsFragment();
        instructions.setImageId(imageId);
        instructions.setTitleId(titleId);
        instructions.setTextId(textId);

        return instructions;
    }

    public void setTextId(int textId) {
        mTextId = textId;
    }

    public void setTitleId(int titleId) {
        mTitleId = titleId;
    }

    public void setImageId(int imageId) {
        mImageId = imageId;
    }

    /**
     * All three ids are written together, which is why onCreate can test for the title key alone
     * before reading the other two.
     */
    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_TEXT_ID, mTextId);
        outState.putInt(KEY_TITLE_ID, mTitleId);
        outState.putInt(KEY_IMAGE_ID, mImageId);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored here rather than in onCreateView, so a page restored without a view (a
        // detached pager page) saves its ids again.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_TITLE_ID)) {
            mTextId = savedInstanceState.getInt(KEY_TEXT_ID);
            mTitleId = savedInstanceState.getInt(KEY_TITLE_ID);
            mImageId = savedInstanceState.getInt(KEY_IMAGE_ID);
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.instructions_fragment, container, false);
        initViews(contentView);

        return contentView;
    }

    public void initViews(View view) {
        TextView instructionsTitle = view.findViewById(R.id.instructionsTitle);
        TextView instructionsText = view.findViewById(R.id.instructionsText);
        ImageView instructionsImage = view.findViewById(R.id.instructionsImage);

        // getActivity() must be non-null here, so initViews only works while the fragment is
        // attached, as it is during onCreateView.
        Resources res = getActivity().getResources();

        // The same branded team name fills the format argument of both strings; a resource with no
        // placeholder simply ignores the extra argument.
        instructionsTitle.setText(res.getString(mTitleId, ResourceUtil.getBrandedStringByName("team_name")));
        instructionsText.setText(res.getString(mTextId, ResourceUtil.getBrandedStringByName("team_name")));
        instructionsImage.setImageResource(mImageId);
    }

    /************************************************************************************************************************
     * Listener notified when the instructions are completed.
     ************************************************************************************************************************/
    public interface OnInstructionsCompletedListener {
        void onInstructionsCompleted();
    }
}
