/*
 * Base card for question communications that validates a question and detects the changes that
 * matter to its display. A question is accepted only if its title localizes to a non-null value,
 * its status key is set, isValid passes and it has at least one answer. shouldUpdate re-renders
 * when the answer count, id, localized title, new flag or status key differs.
 */
package elreno.view.googleCard;

import android.content.Context;
import android.util.AttributeSet;

import com.melrera.elreno.fan360.communications.Question;
import com.melrera.elreno.fan360.enums.CustomerCommunicationStatusTypeCode;

import elreno.util.LocalizedStringUtil;

public abstract class QACardView<T extends Question> extends ExpirableCommunicationCardView<T> {

    public QACardView(Context context) {
        this(context, null);
    }

    public QACardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QACardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean shouldUpdate(T question1, T question2) {
        CustomerCommunicationStatusTypeCode question1Key = question1.status.key;
        CustomerCommunicationStatusTypeCode question2Key = question2.status.key;
        // A null title compares as the empty string.
        String question1LocalizedTitle = question1.title != null ? LocalizedStringUtil.getString(question1.title) : "";
        String question2LocalizedTitle = question2.title != null ? LocalizedStringUtil.getString(question2.title) : "";

        // Example: the same id, title, new flag and status, but an answer count going from 3 to 4,
        // triggers an update.
        return question2.answers.size() != question1.answers.size()
                || !question1.id.equals(question2.id)
                || !question1LocalizedTitle.equals(question2LocalizedTitle)
                || question1.isNew() != question2.isNew()
                || question1Key != question2Key;
    }

    @Override
    protected boolean isValidObject(T question) {
        // Any exception thrown during these checks, such as from localization, counts as invalid
        // instead of propagating.
        try {
            return question != null
                    && question.title != null
                    && LocalizedStringUtil.getString(question.title) != null
                    && question.status != null
                    && question.status.key != null
                    && question.isValid()
                    && question.answers != null
                    && !question.answers.isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected int getLayoutResourceId() {
        // Returns 0 instead of a layout id; SurveyCardView supplies its content by adding a
        // SurveyView in initialize.
        return 0;
    }

    @Override
    public boolean isClickable() {
        return true;
    }
}
