/*
 * Shows status and error feedback as toasts, routing every error overload into showErrorInternal.
 * Each public overload wraps its input (a Retrofit response, a throwable, a Fan360Error or a plain
 * string) in the nested ElrenoError. It then passes along either a string resource id or a string
 * for the toast. The toast text comes only from that id or string, never from the wrapped
 * ElrenoError object. The wrapped error feeds a debug snackbar, a details dialog with
 * copy-to-clipboard and a logged stack trace, and these run only when shouldLogDebug returns true.
 * StatusToast keeps the last toast in static state, so each new toast cancels the previous one.
 */
package elreno.module.main;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.melrera.fan360.error.Fan360Error;
import com.melrera.fan360.error.Fan360ErrorField;
import com.melrera.elreno.core.R;

import retrofit2.Response;

import elreno.ElrenoProxy;

/**
 * Static entry points only; all per-call state lives in a short-lived ElrenoError and all shared
 * state lives in StatusToast.
 */
public final class ElrenoLogger
{
    public static void showSuccess(Context context, int message)
    {
        StatusToast.showSuccess(context, message);
    }

    public static void showSuccess(Context context, String message)
    {
        StatusToast.makeStatusToast(context, StatusToast.StatusType.SUCCESS, message, Toast.LENGTH_SHORT).show();
    }

    public static void showInfo(Context context, int message)
    {
        StatusToast.showInfo(context, message);
    }

    /**
     * Carries no error details, so it only toasts the generic error resource.
     */
    public static void showOopsError(Context context)
    {
        showGenericError(context, (ElrenoError) null);
    }

    public static void showGenericError(Context context, Fan360Error error)
    {
        ElrenoError err = new ElrenoError(error);
        showGenericError(context, err);
    }

    public static void showGenericError(Context context, Throwable t)
    {
        ElrenoError err = new ElrenoError(t);
        showGenericError(context, err);
    }

    public static void showGenericError(Context context, Response<?> response)
    {
        ElrenoError err = new ElrenoError(response);
        showGenericError(context, err);
    }

    public static void showGenericError(Context context, String debugMessage)
    {
        ElrenoError err = new ElrenoError(debugMessage);
        showGenericError(context, err);
    }

    public static void showPrettyError(Context context, Fan360Error error, int debugMessage)
    {
        ElrenoError err = new ElrenoError(error);
        showPrettyError(context, err, debugMessage);
    }

    /**
     * When the error has fields, the first field's message becomes the toast text and the rest are
     * ignored; for example, fields ["Email taken", "Too short"] toast "Email taken". With null or
     * empty fields it falls back to the generic error resource. If that first message is empty, no
     * toast appears, because showErrorInternal skips empty strings.
     */
    public static void showPrettyError(Context context, Fan360Error error)
    {
        if(error.fields != null && !error.fields.isEmpty())
        {
            showPrettyError(context, error, error.fields.get(0).message);
        }
        else
        {
            showGenericError(context, error);
        }
    }

    private static void showPrettyError(Context context, Fan360Error error, String debugMessage)
    {
        ElrenoError err = new ElrenoError(error);
        showPrettyError(context, err, debugMessage);
    }

    public static void showPrettyError(Context context, Throwable t, int debugMessage)
    {
        ElrenoError err = new ElrenoError(t);
        showPrettyError(context, err, debugMessage);
    }

    public static void showPrettyError(Context context, Throwable t, String debugMessage)
    {
        ElrenoError err = new ElrenoError(t);
        showPrettyError(context, err, debugMessage);
    }

    public static void showPrettyError(Context context, Response<?> response, int debugMessage)
    {
        ElrenoError err = new ElrenoError(response);
        showPrettyError(context, err, debugMessage);
    }

    /**
     * The error is null, so only the toast shows and the debug path has nothing to report.
     */
    public static void showPrettyError(Context context, int message)
    {
        showPrettyError(context, (ElrenoError) null, message);
    }

    public static void showPrettyError(Context context, String message)
    {
        showPrettyError(context, (ElrenoError) null, message);
    }

    /**
     * prettyMessage only reaches the ElrenoError used for debug output; the toast shows
     * debugMessage.
     */
    public static void showPrettyError(Context context, String prettyMessage, String debugMessage)
    {
        ElrenoError err = new ElrenoError(prettyMessage);
        showPrettyError(context, err, debugMessage);
    }

    public static void showPrettyError(Context context, String prettyMessage, int debugMessage)
    {
        ElrenoError err = new ElrenoError(prettyMessage);
        showPrettyError(context, err, debugMessage);
    }

    /**
     * Every showDebugMessage passes 0 as the resource id. The int overloads all end in
     * showErrorInternal with that id and a null string, so no toast appears and these calls
     * surface only through the debug path.
     */
    public static void showDebugMessage(Context context, elreno.service.ElrenoError error)
    {
        showPrettyError(context, error, 0);
    }

    public static void showDebugMessage(Context context, Throwable t)
    {
        showPrettyError(context, t, 0);
    }

    public static void showDebugMessage(Context context, Response<?> response)
    {
        showPrettyError(context, response, 0);
    }

    public static void showDebugMessage(Context context, String message)
    {
        showPrettyError(context, message, 0);
    }

    /**
     * Keeps the error for debug output but always toasts the generic error string resource.
     */
    private static void showGenericError(Context context, ElrenoError error)
    {
        showPrettyError(context, error, R.string.status_msg_generic_error);
    }

    /**
     * Uses 0 as the id so showErrorInternal falls through to the string.
     */
    private static void showPrettyError(Context context, ElrenoError error, String debugMessage)
    {
        showErrorInternal(context, error, 0, debugMessage);
    }

    /**
     * Passes a null string, so the toast comes from the id alone.
     */
    private static void showPrettyError(Context context, ElrenoError error, int debugMessage)
    {
        showErrorInternal(context, error, debugMessage, null);
    }

    private static void showErrorInternal(Context context, ElrenoError error, int debugMesageId, String
            debugMessage)
    {
        // A null context falls back to the application context. That context is not an Activity,
        // so the snackbar is skipped while the toast still works.
        if(context == null)
        {
            context = ElrenoProxy.getInstance().getApplicationContext();
        }

        // Everything in this block is gated on shouldLogDebug; the toast below runs either way.
        if(shouldLogDebug())
        {
            if(error != null && !TextUtils.isEmpty(error.getDebugMessage()))
            {
                // The snackbar needs an Activity to find a parent view. LENGTH_INDEFINITE keeps it
                // up until it is dismissed or replaced, and its SHOW action opens the full text in
                // a dialog.
                if(context instanceof Activity)
                {
                    final ElrenoLogger.ElrenoError finalError = error;
                    ElrenoSnackBar.make((Activity) context, error.getDebugMessage(),
                            Snackbar.LENGTH_INDEFINITE)
                            .setAction("SHOW", getShowClickedListener(context, finalError.getDebugMessage()))
                            .show();
                }

                // Runs even when the context is not an Activity, so debug output still reaches the
                // log.
                error.printStackTrace();
            }
        }

        // A nonzero id wins over the string. For example, showPrettyError(ctx, t, R.string.x)
        // toasts x; an id of 0 with a null or empty string shows no toast at all.
        if(debugMesageId != 0)
        {
            StatusToast.showError(context, debugMesageId);
        }
        else if(!TextUtils.isEmpty(debugMessage))
        {
            StatusToast.showError(context, debugMessage);
        }
    }

    private static View.OnClickListener getShowClickedListener(Context context, String debugMessage)
    {
        // Each click builds a new dialog with the complete debug text and a Copy button.
        return view -> new AlertDialog.Builder(context).setMessage(debugMessage).setPositiveButton("Copy",
                getCopyClickedListener(context, debugMessage)).show();
    }

    private static DialogInterface.OnClickListener getCopyClickedListener(Context context, String str)
    {
        return (dialog, which) ->
        {
            // Replaces the clipboard's primary clip with the full debug text.
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // "elreno error" is the clip label, not part of the copied text.
            ClipData clip = ClipData.newPlainText("elreno error", str);
            clipboardManager.setPrimaryClip(clip);
        };
    }

    /**
     * Constant switch for the debug snackbar and stack-trace output; while it returns false,
     * showErrorInternal goes straight to the toast.
     */
    private static boolean shouldLogDebug()
    {
        return false;
    }

    /**
     * Each constructor fills exactly one source. getDebugMessage reads them in a fixed order:
     * response, then throwable, then Fan360Error, then the plain message.
     */
    private static class ElrenoError
    {
        /**
         * Caches the built text, stack trace included, so repeated getDebugMessage calls return
         * the same string and do not read the response body again.
         */
        private String debugMessage;
        private String message;
        Throwable throwable;
        Response<?> response;
        Fan360Error error;

        ElrenoError(Response<?> response)
        {
            this.response = response;
        }

        ElrenoError(Throwable throwable)
        {
            this.throwable = throwable;
        }

        ElrenoError(Fan360Error error)
        {
            this.error = error;
        }

        public ElrenoError(String message)
        {
            this.message = message;
        }

        /**
         * Returns the cached text if present; otherwise it builds from the first non-null source
         * and appends the stack trace. It returns null or empty when no source yields text.
         */
        String getDebugMessage()
        {
            if(!TextUtils.isEmpty(debugMessage))
            {
                return debugMessage;
            }

            if(response != null)
            {
                try
                {
                    // Produces text like "404 : Not Found\n{body}". Reading the body can throw,
                    // for example when errorBody() is null on a successful response, and the catch
                    // then keeps just the code and status line.
                    debugMessage = response.code() + " : " + response.message() + "\n" + response.errorBody().string();
                }
                catch(Exception ignore)
                {
                    debugMessage = response.code() + " : " + response.message();
                }
            }
            else if(throwable != null)
            {
                // A throwable without a message leaves this null, so no trace is appended and the
                // result is null.
                debugMessage = throwable.getLocalizedMessage();
            }
            else if(error != null)
            {
                // For example, a type of "AUTH", a message of "Denied" and one field with
                // errorType "email" and message "invalid" give "AUTH: Denied\nemail: invalid". A
                // null field message is appended as the text "null" by string concatenation.
                debugMessage = "";
                if(error.type != null)
                {
                    debugMessage = error.type + ": ";
                }
                if(!TextUtils.isEmpty(error.message))
                {
                    debugMessage += error.message;
                }
                if(error.fields != null && !error.fields.isEmpty())
                {
                    for(Fan360ErrorField field : error.fields)
                    {
                        debugMessage += "\n";
                        if(field.errorType != null)
                        {
                            debugMessage = debugMessage + field.errorType + ": ";
                        }
                        debugMessage += field.message;
                    }
                }
            }
            else if(!TextUtils.isEmpty(message))
            {
                debugMessage = message;
            }

            // The trace is added only to non-empty text, so an error with no usable source stays
            // empty and showErrorInternal skips its debug output.
            if(!TextUtils.isEmpty(debugMessage))
            {
                debugMessage += "\n" + createFakeStackTrace();
            }

            return debugMessage;
        }

        /**
         * Without a throwable, this walks the current thread's stack and drops every frame up to
         * and including the logger's own, so the first line is the caller. With a throwable, all
         * of its frames are kept except logger frames. The contains() check also matches nested
         * classes such as ElrenoLogger$ElrenoError. Each line reads like "at
         * com.x.Foo(Foo.java#bar:42)".
         */
        private String createFakeStackTrace()
        {
            StackTraceElement[] traces = throwable != null ? throwable.getStackTrace() : Thread.currentThread()
                    .getStackTrace();
            boolean throwableStarted = throwable != null;
            String stackTrace = "";
            for(StackTraceElement e : traces)
            {
                boolean wasLoggerClass = false;
                if(e.getClassName().contains(ElrenoLogger.class.getName()))
                {
                    throwableStarted = true;
                    wasLoggerClass = true;
                }
                if(throwableStarted && !wasLoggerClass)
                {
                    stackTrace += "\n       at " + e.getClassName() + "(" + e.getFileName() + "#" + e.getMethodName() +
                            ":" + e
                            .getLineNumber() + ")";
                }
            }
            return stackTrace;
        }

        /**
         * Prints the real throwable trace when there is one; otherwise it logs the built debug
         * text, which already carries the caller trace.
         */
        public void printStackTrace()
        {
            if(throwable != null)
            {
                throwable.printStackTrace();
            }
            else
            {
                // The AndroidRuntime tag groups this output with the platform's own crash logs in
                // logcat.
                Log.e("AndroidRuntime", getDebugMessage());
            }
        }
    }

    /**
     * Holds the most recently shown toast in static fields so that a new toast can cancel it, and
     * drops that reference after five seconds.
     */
    private static final class StatusToast
    {
        private static Toast mLastToast;
        /**
         * A Handler built with no Looper argument binds to the thread that first loads
         * StatusToast. That thread must have a Looper, such as the main thread, or the constructor
         * throws.
         */
        private static Handler mHandler = new Handler();
        /**
         * Only drops the reference; the toast itself finishes on its own schedule.
         */
        private static Runnable mClearReferencesRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                mLastToast = null;
            }
        };

        static void showSuccess(Context context, int message)
        {
            makeStatusToast(context, StatusType.SUCCESS, message, Toast.LENGTH_SHORT).show();
        }

        static void showError(Context context, String message)
        {
            makeStatusToast(context, StatusType.ERROR, message, Toast.LENGTH_SHORT).show();
        }

        static void showError(Context context, int message)
        {
            makeStatusToast(context, StatusType.ERROR, message, Toast.LENGTH_SHORT).show();
        }

        static void showInfo(Context context, String message)
        {
            makeStatusToast(context, StatusType.NONE, message, Toast.LENGTH_SHORT).show();
        }

        static void showInfo(Context context, int message)
        {
            makeStatusToast(context, StatusType.NONE, message, Toast.LENGTH_SHORT).show();
        }

        static Toast makeStatusToast(Context context, StatusType statType, String message, int duration)
        {
            return makeStatusToast(context, Toast.makeText(context, message, duration), statType);
        }

        static Toast makeStatusToast(Context context, StatusType statType, int resId, int duration)
        {
            return makeStatusToast(context, Toast.makeText(context, resId, duration), statType);
        }

        /**
         * Cancels the previous toast, then decorates the platform message TextView with a status
         * icon and records the toast for the next cancel.
         */
        private static Toast makeStatusToast(Context context, Toast toast, StatusType statType)
        {
            // hide existing toast
            cancel();

            // Relies on the default toast layout being a ViewGroup that holds the platform message
            // view.
            ViewGroup group = (ViewGroup) toast.getView();
            TextView messageTextView = group.findViewById(android.R.id.message);

            // early-out if we can't find the message view
            if(messageTextView == null)
            {
                return toast;
            }

            messageTextView.setGravity(Gravity.CENTER_VERTICAL);
            // The padding is in pixels and sets the gap between the icon and the text.
            messageTextView.setCompoundDrawablePadding(15);

        /*
            Display an icon for the toast message
         */
            switch(statType)
            {
                // NONE matches no case, so info toasts show text without an icon.
                case ERROR:
                    messageTextView.setCompoundDrawablesWithIntrinsicBounds(context.getResources()
                            .getDrawable(R.drawable.alert_negative_icon), null, null, null);
                    break;

                case SUCCESS:
                    messageTextView.setCompoundDrawablesWithIntrinsicBounds(context.getResources()
                            .getDrawable(R.drawable.alert_positive_icon), null, null, null);
                    break;
            }

            // maintain a reference to the toast
            mLastToast = toast;

            // on the UI thread, clear the toast reference after a certain number of seconds
            // this does NOT hide the toast.  the only way to do that is to call cancel on it
            mHandler.postDelayed(mClearReferencesRunnable, 5 * 1000);

            return toast;
        }

        /**
         * Does nothing once the reference has been cleared, because after five seconds there is no
         * toast left to hide.
         */
        static void cancel()
        {
            if(mLastToast != null)
            {
                mLastToast.cancel();
                mHandler.removeCallbacks(mClearReferencesRunnable);
            }
        }

        public enum StatusType
        {
            NONE, SUCCESS, ERROR
        }
    }
}
