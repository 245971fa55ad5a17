package elreno.domain;

/**
 * Which side of a scoreboard a team is shown on.
 */
public enum TeamDirection {
    LEFT, RIGHT
}
