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

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.instructions_fragment, container, false);
        initViews(contentView);

        return contentView;
    }

    public void initViews(View view) {
        TextView instructionsTitle = (TextView) view.findViewById(R.id.instructionsTitle);
        TextView instructionsText = (TextView) view.findViewById(R.id.instructionsText);
        ImageView instructionsImage = (ImageView) view.findViewById(R.id.instructionsImage);

        Resources res = getActivity().getResources();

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
