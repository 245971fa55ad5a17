/*
 * Forwards application lifecycle callbacks to the ElrenoProxy singleton. The proxy is initialised
 * with this application in onCreate, after the superclass has run.
 */
package elreno;

import android.app.Application;
import android.content.res.Configuration;

/** The main {@link Application} instance for any elreno app */
public class ElrenoApp extends Application
{
  @Override
  public void onCreate()
  {
    super.onCreate();

    ElrenoProxy.getInstance().initElrenoApplication(this);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);

    ElrenoProxy.getInstance().onConfigurationChanged(newConfig);
  }

  @Override
  public void onLowMemory()
  {
    // For memory and shutdown callbacks the proxy is told before the superclass, the reverse of
    // the order used in onCreate and onConfigurationChanged.
    ElrenoProxy.getInstance().onLowMemory();

    super.onLowMemory();
  }

  @Override
  public void onTerminate()
  {
    ElrenoProxy.getInstance().onTerminate();

    super.onTerminate();
  }

  @Override
  public void onTrimMemory(int level)
  {
    ElrenoProxy.getInstance().onTrimMemory(level);

    super.onTrimMemory(level);
  }
}
