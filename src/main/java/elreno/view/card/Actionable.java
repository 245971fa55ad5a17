package elreno.view.card;

import elreno.domain.Action;

/**
 * Something that shows a row of actions, such as a card or a communication detail screen.
 */
public interface Actionable {
    void addAction(Action action);

    void setAction(Action action);

    void clearActions();
}
