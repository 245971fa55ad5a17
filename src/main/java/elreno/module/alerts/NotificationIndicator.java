package elreno.module.alerts;

/**
 * Shows that notifications are new; told when the user has seen them.
 */
public interface NotificationIndicator {
    void expired();
}
