package elreno.module.main;

import com.melrera.elreno.fan360.config.TabConfig;

/**
 * A home tab fragment that wants the {@link TabConfig} it was created for.
 */
public interface ConfigurableTab {
    void configureTab(TabConfig config);
}
