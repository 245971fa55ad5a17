package elreno.module.auth;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.AppCompatActivity;

import java.util.List;

import elreno.ElrenoConfig;
import elreno.module.main.ElrenoLogger;
import elreno.util.ElrenoNavigator;

/**
 * Entry point for deep links from push notifications. It opens the link directly when other
 * activities sit below it, and builds a back stack when it is the task root.
 */
public class PushGatekeeperActivity  extends AppCompatActivity {
    public static final String REDIRECT_DEEP_LINK = "deepLinkRedirect";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Launched from the recent apps list: just start the app normally
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            // A relaunch from recents carries the old intent. The extras are not read in that
            // case, and the app starts from its launcher intent.
            startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
            return;
        }

        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey(REDIRECT_DEEP_LINK)) {

            String deepLink = getIntent().getExtras().getString(REDIRECT_DEEP_LINK);
            Intent next = ElrenoNavigator.generateInternalNavigationIntent(this, deepLink);

            // Other activities lie below this one, so Back from the target returns to them without
            // needing a synthetic stack.
            if (!isTaskRoot()) {
                // We are not root task so we can just navigate to internal target and finish
                ElrenoNavigator.navigateInternally(this, next);
                finish();
            } else {
                // We are root activity in our task so we need to go to target home, then build the target of next

                // Resolve the activity handling the deep link with the authenticated scheme
                Uri data = Uri.parse(deepLink).buildUpon().scheme(ElrenoConfig.getAuthenticatedDeepLinkScheme()).build();
                Intent intent = new Intent();
                intent.setData(data);
                intent.setPackage(getPackageName());
                PackageManager packageManager = getPackageManager();
                // setPackage limits resolution to this app. When several activities match, the
                // first one is used.
                List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);

                if (!list.isEmpty()) {
                    // Set up top stack for target generation
                    ResolveInfo info = list.get(0);
                    ComponentName componentName = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);

                    // Set up deep link activity with parent
                    intent = ElrenoNavigator.getAuthenticatedIntent(PushGatekeeperActivity.this, next);
                    // addParentStack uses the resolved component's declared parent chain, so Back
                    // from the target walks up through its parents.
                    TaskStackBuilder stackBuilder =
                            TaskStackBuilder.create(PushGatekeeperActivity.this)
                                    .addParentStack(componentName)
                                    .addNextIntent(intent);

                    if (stackBuilder.getIntentCount() > 0) {
                        Intent[] intents = stackBuilder.getIntents();
                        for (Intent i : intents) {
                            // Every intent in the synthetic stack is retargeted to the running app
                            // before it starts.
                            ElrenoNavigator.updateIntentTargetToCurrentApp(PushGatekeeperActivity.this, i);
                        }
                    }

                    stackBuilder.startActivities();

                } else {
                    // We don't have any target for this activity, send to home with generic error
                    ElrenoLogger.showGenericError(this, "Unable to find right target, go to home with an error");
                    startActivity(ElrenoNavigator.getHomeIntent(this));
                }
            }
        }
    }
}
