package elreno.domain;

/**
 * Whether a participant plays at home; the names match the feed's participant metadata values.
 */
public enum TeamType {
    HOME, VISITOR
}
