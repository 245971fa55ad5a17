package elreno;

import android.os.Build;

/**
 * Helper class for API level and device model checks
 */
public final class OS
{
  private OS()
  {
  }

  /**
   * Each check is true on the named API level and every later one.
   */
  public static boolean hasJellyBeanMR1Level17()
  {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
  }

  public static boolean hasJellyBeanMR2Level18()
  {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
  }

  public static boolean hasKitKatLevel19()
  {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
  }

  public static boolean hasLollipopLevel21()
  {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
  }

  public static boolean hasMarshmallowLevel23()
  {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
  }

  public static boolean hasNougatLevel24()
  {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
  }

  /**
   * True on API 26 and later.
   */
  public static boolean hasOreoLevel26() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
  }




  /**
   * Returns true if the model of phone matches any Galaxy S3 model
   *
   * @return a boolean indicating if the model is a GS3 or not
   */
  public static boolean isGalaxyS3()
  {
    // Exact, case-sensitive match against these three model strings only. Any other model string,
    // including other S3 variants, returns false.
    return Build.MODEL.equals("SCH-I535") ||
           Build.MODEL.equals("SPH-L710") ||
           Build.MODEL.equals("SCH-R530");
  }

  /** Returns true if the model of phone matches the Motorola DROID X */
  public static boolean isDroidX()
  {
    // Exact match only.
    return Build.MODEL.equals("DROIDX");
  }
}
