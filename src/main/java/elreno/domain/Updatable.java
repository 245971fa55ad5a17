package elreno.domain;

/**
 * Something that can reload its content on request.
 */
public interface Updatable {
    void update();
}
