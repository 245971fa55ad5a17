/*
 * Routes incoming push intents. Messages whose messageType names a silent MessageTypeCode go to
 * PushSilentIntentService. All others go to PushIntentService unless the user has opted out of
 * push, in which case the broadcast result is set to canceled.
 */
package elreno.push;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.melrera.elreno.fan360.enums.MessageTypeCode;

import elreno.ElrenoProxy;

public class PushBroadcastReceiver extends BroadcastReceiver {
    public static final String MESSAGE_TYPE_KEY = "messageType";

    @Override
    public void onReceive(Context context, Intent intent) {
        final Bundle extras = intent.getExtras();
        final String messageTypeKey = extras != null ? extras.getString(MESSAGE_TYPE_KEY) : null;

        if (!TextUtils.isEmpty(messageTypeKey)) {
            try {
                // Unknown or malformed type names throw from valueOf. The exception is swallowed
                // and the message falls through to the normal path.
                final MessageTypeCode code = MessageTypeCode.valueOf(messageTypeKey);
                if (code.isSilentPushType()) {
                    PushSilentIntentService.enqueueWork(context, intent);
                    setResultCode(Activity.RESULT_OK);
                    // Returning here lets silent pushes bypass the opt-out setting.
                    return;
                }
            } catch (Exception e) {
            }
        }

        if (ElrenoProxy.getInstance().getSettings().hasOptedOutPush()) {
            setResultCode(Activity.RESULT_CANCELED);
        } else {
            PushIntentService.enqueueWork(context, intent);
            setResultCode(Activity.RESULT_OK);
        }
    }
}
