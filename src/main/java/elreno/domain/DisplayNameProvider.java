package elreno.domain;

/**
 * Supplies a display name computed at run time; named by class in the configuration.
 */
public interface DisplayNameProvider {
    String getDisplayName();
}
