package elreno.view;

/**
 * A pager page that supplies its own tab title; an empty title falls back to the tab's name.
 */
public interface TabNameProvider {
    CharSequence getTabName();
}
