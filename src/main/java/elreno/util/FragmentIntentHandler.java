package elreno.util;

import android.content.Intent;

/**
 * A fragment that receives the new intents delivered to its hosting activity.
 */
public interface FragmentIntentHandler {
    void onNewIntent(Intent intent);
}
