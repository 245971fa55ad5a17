/*
 * Shows a terms instructions screen whose title, body and button texts come from three string
 * resource ids given to getInstance, each formatted with the branded team name. The ids live in
 * fields, are saved to the instance state bundle as one array and are restored in onCreate, so
 * they survive recreation. The button opens WebViewActivity on the branded terms link.
 */
package elreno.module.main;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melrera.elreno.core.R;

import elreno.util.ResourceUtil;

public class ElrenoTermsInstructionsFragment extends ElrenoInstructionsFragment {
    private int mFancamTermsTextId;
    private int mFancamTermsTitleId;
    private int mFancamTermsButtonId;

    public static ElrenoTermsInstructionsFragment getInstance(int titleId, int textId, int buttonId) {
        ElrenoTermsInstructionsFragment fragment = new ElrenoTermsInstructionsFragment();
        fragment.setTitleId(titleId);
        fragment.setTextId(textId);
        fragment.setButtonId(buttonId);
        return fragment;
    }

    /**
     * Stores the id in this class's own field, which initViews and the saved state both read.
     */
    @Override
    public void setTextId(int textId) {
        this.mFancamTermsTextId = textId;
    }

    @Override
    public void setTitleId(int titleId) {
        this.mFancamTermsTitleId = titleId;
    }

    public void setButtonId(int buttonId) {
        this.mFancamTermsButtonId = buttonId;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The array order is title, text, button, and onCreate reads indexes 0, 1 and 2 in that
        // same order, so both places must change together.
        outState.putIntArray("terms_ids", new int[] {mFancamTermsTitleId, mFancamTermsTextId, mFancamTermsButtonId});
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A freshly created fragment has no bundle, so the ids set by getInstance are left
        // untouched.
        int[] ids = savedInstanceState == null ? null : savedInstanceState.getIntArray("terms_ids");
        if (ids != null) {
            mFancamTermsTitleId = ids[0];
            mFancamTermsTextId = ids[1];
            mFancamTermsButtonId = ids[2];
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.terms_instructions_fragment, container, false);

        Button termsReadMoreButton = view.findViewById(R.id.termsReadMoreButton);
        termsReadMoreButton.setOnClickListener(view1 -> {
            final Intent intent = new Intent(getActivity(), WebViewActivity.class);
            // The URL is the branded string named si_terms_link, handed to WebViewActivity under
            // its URL extra key.
            intent.putExtra(WebViewActivity.URL, ResourceUtil.getBrandedStringByName("si_terms_link"));
            startActivity(intent);
        });

        initViews(view);
        return view;
    }

    @Override
    public void initViews(View view) {
        TextView titleText = view.findViewById(R.id.fancamTermsTitle);
        TextView fancamText = view.findViewById(R.id.fancamTermsText);
        Button readMoreButton = view.findViewById(R.id.termsReadMoreButton);

        // Each id must name a real string resource, because getString throws
        // Resources.NotFoundException otherwise, including for an id of 0. The team name fills a
        // format placeholder, and a resource without one simply ignores the argument.
        Resources sResStatic = getActivity().getResources();

        titleText.setText(sResStatic.getString(mFancamTermsTitleId, ResourceUtil
                .getBrandedStringByName("team_name")));

        fancamText.setText(sResStatic.getString(mFancamTermsTextId, ResourceUtil
                .getBrandedStringByName("team_name")));

        readMoreButton.setText(sResStatic.getString(mFancamTermsButtonId, ResourceUtil
                .getBrandedStringByName("team_name")));
    }
}
