/*
 * Builds a form that collects a comment: a sentiment radio choice, a category from a spinner, free
 * text and an optional event. Creating the view starts three asynchronous requests. Two fetch the
 * category and sentiment reference sets, and the third fetches either one requested event or a
 * list of events. Each callback fills its own widgets, in whatever order the responses arrive. An
 * optional CommentRequest in the arguments can preset the title, description, category and event,
 * and each picker it presets is disabled. getComment reads the widgets back and validates them,
 * showing an error and returning null when the category or text fails.
 */
package elreno.module.dimension.comment;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.common.ReferenceSet;
import com.melrera.elreno.fan360.common.ReferenceTerm;
import com.melrera.elreno.fan360.communications.Comment;
import com.melrera.elreno.fan360.communications.CommentRequest;
import com.melrera.elreno.fan360.events.Event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Response;

import elreno.OS;
import elreno.ElrenoConfig;
import elreno.module.BaseModuleFragment;
import elreno.module.main.ElrenoLogger;
import elreno.service.retrofit.RetrofitEventService;
import elreno.service.retrofit.RetrofitReferenceService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.callback.ElrenoRetrofitErrorCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.LocalizedStringUtil;

public class CommentFormFragment extends BaseModuleFragment {
    /**
     * Argument key for the optional CommentRequest, written by newInstance and read back by
     * parseArguments.
     */
    public static final String COMMENT_REQUEST = "commentRequest";
    /**
     * Key of the sentiment term that initCommentSentimentFromRefSet moves to the front, so its
     * button is the one checked by default.
     */
    private static final String POSITIVE = "POSITIVE";

    private RadioGroup mRateExperience;
    private Spinner mCommentCategoryPicker;
    private EditText mCommentMessageBox;
    private Spinner mCommentEventPicker;
    private View mCommentEventPickerContainer;
    private TextView mTitle;
    private TextView mDescription;

    /**
     * First set from the category request. Its refTerms index plus one equals the spinner
     * position, because position 0 holds the placeholder.
     */
    private ReferenceSet mCommentReference;
    private ReferenceSet mSentimentReference;

    private RetrofitEventService mEventService;

    /**
     * Maps generated radio-button view ids to sentiment terms. Insertion order is kept, so the
     * first key belongs to the first button added.
     */
    private LinkedHashMap<Integer, ReferenceTerm<String>> mSentimentIdMap;
    /**
     * Holds the "eventGroupId" argument, which is passed to getEvents when no event id is preset.
     */
    private String mSeasonId;
    private CommentRequest mCommentRequest;


    /**
     * When commentRequest is null, no preset is stored, and afterViews loads the event list for
     * eventGroupId instead of a single event.
     */
    public static CommentFormFragment newInstance(CommentRequest commentRequest, String eventGroupId) {
        CommentFormFragment commentView = new CommentFormFragment();
        Bundle args = new Bundle();
        if (commentRequest != null) {
            args.putParcelable(COMMENT_REQUEST, commentRequest);
        }
        args.putString("eventGroupId", eventGroupId);
        commentView.setArguments(args);
        return commentView;
    }

    @Override
    public void parseArguments(Bundle args) {
        super.parseArguments(args);
        // Each key is read only if present, so a missing argument leaves its field null.
        if (args != null) {
            if (args.containsKey(COMMENT_REQUEST)) {
                mCommentRequest = args.getParcelable(COMMENT_REQUEST);
            }
            if (args.containsKey("eventGroupId")) {
                mSeasonId = args.getString("eventGroupId");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The event service is created here, before onCreateView runs, because afterViews uses it
        // straight away.
        mEventService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitEventService.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.comment_form_fragment, container, false);

        mRateExperience = v.findViewById(R.id.rateExperience);
        mCommentCategoryPicker = v.findViewById(R.id.commentCategoryPicker);
        mCommentMessageBox = v.findViewById(R.id.commentMessageBox);
        mCommentEventPickerContainer = v.findViewById(R.id.commentEventPickerContainer);
        mCommentEventPicker = v.findViewById(R.id.commentEventPicker);
        mTitle = v.findViewById(R.id.commentFormTitle);
        mDescription = v.findViewById(R.id.commentFormDescription);

        // All views must already be bound, because the request callbacks started here write into
        // them.
        afterViews();

        return v;
    }

    /**
     * The requests run concurrently. The category, sentiment and event-list callbacks check
     * isValid before touching views, while the single-event path relies on the getContext check in
     * initEventList.
     */
    void afterViews() {
        RetrofitReferenceService referenceService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitReferenceService.class);

        referenceService.getReferenceSet(getString(R.string.reference_set_default_topology), getString(R.string.reference_set_communication_topography), getString(R.string.reference_set_comment_category_key))
                .enqueue(ElrenoCallback.ofList(ReferenceSet.class)
                                .onSuccess((call, response) -> fillCommentCategoriesFromRefSet(response.body()))
                                .onFailure((call, t) -> ElrenoLogger.showGenericError(getActivity(), t))
                );

        referenceService.getReferenceSet(getString(R.string.reference_set_default_topology), getString(R.string.reference_set_global_topography), getString(R.string.reference_set_sentiment_key))
                .enqueue(ElrenoCallback.ofList(ReferenceSet.class)
                                .onSuccess((call, response) -> initCommentSentimentFromRefSet(response.body()))
                                .onFailure((call, t) -> ElrenoLogger.showGenericError(getActivity(), t))
                );

        // A preset event id limits the picker to that one event; otherwise the event list is
        // requested with the current date formatted for the service.
        if (mCommentRequest != null && !TextUtils.isEmpty(mCommentRequest.eventId)) {
            mEventService.getEventInfo(ElrenoConfig.organizationMnemonic(), mCommentRequest.eventId)
                    .enqueue(new ElrenoRetrofitErrorCallback<Event>(getActivity()) {
                        @Override
                        protected void onSuccess(Call<Event> call, Response<Event> response) {
                            Event event = response.body();
                            if (event != null) {
                                List<Event> list = new ArrayList<>();
                                list.add(event);
                                initEventList(list);
                            }
                        }

                        @Override
                        public void onFailure(Call<Event> call, Throwable t) {
                            ElrenoLogger.showGenericError(CommentFormFragment.this.getActivity(), t);
                        }
                    });
        } else {
            mEventService.getEvents(ElrenoConfig.organizationMnemonic(), mSeasonId, true, null, RetrofitFan360ServiceProvider.getFan360FormattedDate(new Date()))
                    .enqueue(new ElrenoRetrofitErrorCallback<List<Event>>(getActivity()) {
                        @Override
                        protected void onSuccess(Call<List<Event>> call, Response<List<Event>> response) {
                            if (!CommentFormFragment.this.isValid()) {
                                return;
                            }

                            List<Event> list = response.body();
                            if (list != null && !list.isEmpty()) {
                                // The list is reversed before display, and the spinner selects its
                                // first item by default.
                                Collections.reverse(list);
                                initEventList(list);
                            }
                        }

                        @Override
                        public void onFailure(Call<List<Event>> call, Throwable t) {
                            ElrenoLogger.showGenericError(CommentFormFragment.this.getActivity(), t);
                        }
                    });
        }
    }

    private void fillCommentCategoriesFromRefSet(List<ReferenceSet> referenceSets) {
        if (!isValid()) {
            return;
        }
        if (referenceSets != null && !referenceSets.isEmpty()) {
            mCommentReference = referenceSets.get(0);

            // One extra slot is made for the placeholder. For example, three terms give four
            // entries, with term i at position i + 1.
            String[] categories = new String[mCommentReference.refTerms.size() + 1];
            categories[0] = getString(R.string.comment_category_choose_placeholder);
            for (int i = 1; i < categories.length; i++) {
                categories[i] = LocalizedStringUtil.getString(mCommentReference.refTerms.get(i - 1).displays);
            }

            mCommentCategoryPicker.setAdapter(new CommentFormAdapter(getActivity(), 0, categories));

            // This runs after the adapter is set, so the forced selection applies to the new
            // items.
            forceCommentCategory();
        } else {
            ElrenoLogger.showGenericError(getActivity(), "No refterms found for comment categories");
        }
    }

    private void initCommentSentimentFromRefSet(List<ReferenceSet> referenceSets) {
        if (!isValid()) {
            return;
        }
        if (referenceSets != null && !referenceSets.isEmpty()) {
            mSentimentReference = referenceSets.get(0);
            List<ReferenceTerm<String>> list = new ArrayList<>();
            // Only the first term whose key equals POSITIVE is taken.
            for (ReferenceTerm<String> ref : mSentimentReference.refTerms) {
                if (ref.key.equals(POSITIVE)) {
                    list.add(ref);
                    break;
                }
            }
            // The POSITIVE term moves to the front and the others keep their order. For example,
            // [NEGATIVE, POSITIVE, NEUTRAL] becomes [POSITIVE, NEGATIVE, NEUTRAL]. Without a
            // POSITIVE term the order is unchanged.
            if (!list.isEmpty()) {
                mSentimentReference.refTerms.remove(list.get(0));
                list.addAll(mSentimentReference.refTerms);
                mSentimentReference.refTerms = list;
            }
            initRadioButtons();
            // The title and description are shown only when their localized text is non-empty;
            // otherwise the layout's own visibility stays.
            if (mCommentRequest != null) {
                if (!TextUtils.isEmpty(LocalizedStringUtil.getString(mCommentRequest.title))) {
                    mTitle.setText(LocalizedStringUtil.getString(mCommentRequest.title));
                    mTitle.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(LocalizedStringUtil.getString(mCommentRequest.message))) {
                    mDescription.setText(LocalizedStringUtil.getString(mCommentRequest.message));
                    mDescription.setVisibility(View.VISIBLE);
                }
            }
        } else {
            ElrenoLogger.showGenericError(getActivity(), "No refterms found for comment sentiment");
        }
    }

    private void initEventList(List<Event> events) {
        // This skips work when the fragment is no longer attached, since the response can arrive
        // late.
        if (getContext() != null) {
            CommentEventsAdapter commentEventAdapter = new CommentEventsAdapter(getContext(), 0, events);
            mCommentEventPicker.setAdapter(commentEventAdapter);
            mCommentEventPickerContainer.setVisibility(View.VISIBLE);

            // forceEvent is called after the adapter is set, because it searches that adapter's
            // items.
            forceEvent();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected void initRadioButtons() {
        mSentimentIdMap = new LinkedHashMap<>(mSentimentReference.refTerms.size());
        Random rand = new Random();

        final int seed = rand.nextInt();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (ReferenceTerm<String> sentiment : mSentimentReference.refTerms) {
            RadioButton button = (RadioButton) inflater.inflate(R.layout.comment_option_row, mRateExperience, false);
            // On API 17 and above, the id comes from View.generateViewId; below that, it is a
            // product of random numbers made non-negative by Math.abs.
            final int viewId = Math.abs(OS.hasJellyBeanMR1Level17() ? View.generateViewId() : rand.nextInt() * seed);
            button.setId(viewId);
            button.setText(LocalizedStringUtil.getString(sentiment.displays));
            mRateExperience.addView(button);

            // The generated id is the key that getCommentType later uses to find the term for the
            // checked button.
            mSentimentIdMap.put(viewId, sentiment);
        }

        // Checks the first button, which is POSITIVE after reordering when that term exists.
        mRateExperience.check(mSentimentIdMap.keySet().iterator().next());
    }

    public String getCommentText() {
        return mCommentMessageBox.getText().toString();
    }

    public String getCommentType() {
        // RadioGroup reports -1 when no button is checked, which becomes a null type.
        int viewId = mRateExperience.getCheckedRadioButtonId();
        if (viewId < 0) {
            return null;
        }
        return mSentimentIdMap.get(viewId).key;
    }

    public String getCommentCategory() {
        // Position 0 is the placeholder and yields null, and position p maps to term p - 1. For
        // example, position 2 returns the key of refTerms.get(1).
        int index = mCommentCategoryPicker.getSelectedItemPosition();
        if (index <= 0) {
            return null;
        } else {
            return mCommentReference.refTerms.get(index - 1).key;
        }
    }

    public Event getSelectedEvent() {
        // The result is null when the spinner has no selected item, for example before the event
        // request has filled it.
        return (Event) mCommentEventPicker.getSelectedItem();
    }

    /**
     * Validation order is category, raw length, then non-whitespace count. The first failure shows
     * its error and returns null without building the rest.
     */
    public Comment getComment() {
        Comment comment = new Comment();

        String commentCategory = getCommentCategory();
        if (commentCategory != null) {
            comment.category = new ReferenceTerm<>(commentCategory);
        } else {
            ElrenoLogger.showPrettyError(getApplicationContext(), R.string.comment_error_no_category);
            return null;
        }

        final String message = getCommentText();

        // This rejects texts shorter than three characters before the whitespace scan.
        if (message.length() < 3) {
            ElrenoLogger.showPrettyError(getApplicationContext(), R.string.comment_error_comment_length);
            return null;
        }

        // count non-whitespace characters, stopping once three are found
        final char[] chars = message.toCharArray();
        int i = 0;
        for (char c : chars) {
            if (Character.isWhitespace(c)) {
                continue;
            }

            if (++i >= 3) {
                break;
            }
        }

        // "a  b" is four characters but has only two non-whitespace ones, so it is rejected; "ab
        // c" reaches three and passes.
        if (i < 3) {
            ElrenoLogger.showPrettyError(getApplicationContext(), R.string.comment_error_comment_length);
            return null;
        }


        comment.message = message;
        // getCommentType can return null, which then becomes the key of the sentiment term.
        comment.sentiment = new ReferenceTerm<>(getCommentType());

        Event event = getSelectedEvent();
        // eventId stays unset when no event is selected.
        if (event != null) {
            comment.eventId = event.id;
        }

        return comment;
    }

    /**
     * Only the preset's category key is compared. The loop does not stop at a match, so if several
     * terms share the key, the last one is selected. The spinner is then disabled.
     */
    private void forceCommentCategory() {
        if (mCommentRequest != null && mCommentRequest.category != null && mCommentReference != null) {
            for (ReferenceTerm<String> ref : mCommentReference.refTerms) {
                if (ref.key.equals(mCommentRequest.category.key)) {
                    int index = mCommentReference.refTerms.indexOf(ref);
                    mCommentCategoryPicker.setSelection(index + 1);
                    mCommentCategoryPicker.setEnabled(false);
                }
            }
        }
    }

    private void forceEvent() {
        // The adapter check lets the event preset apply only after initEventList has filled the
        // picker.
        if (mCommentRequest != null && !TextUtils.isEmpty(mCommentRequest.eventId) && mCommentEventPicker != null && mCommentEventPicker.getAdapter() != null) {
            SpinnerAdapter adapter = mCommentEventPicker.getAdapter();
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                Event event = (Event) adapter.getItem(i);
                // The first event whose id matches is selected and the picker is disabled; the
                // loop then stops.
                if (event != null && event.id.equals(mCommentRequest.eventId)) {
                    mCommentEventPicker.setSelection(i);
                    mCommentEventPicker.setEnabled(false);
                    break;
                }
            }
        }
    }
}
