/*
 * Stand-in for the phone: follows the activities the app starts (handing results back to startActivityForResult
 * callers), and acts as the user's finger (tap, type, back, menu, grant, scroll) and eyes (screen, shot). Time passes on
 * its clock while the user waits. It decides nothing for the app: it only delivers what a phone would.
 */
package standin.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.app.Service;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.ActionMenuView;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public final class Phone
{
  private static final long WAIT_LIMIT_MS = 20000;
  /** How long the phone's clock runs for each round of waiting (as long as the round sleeps). */
  private static final long TICK_MS = 60;

  /** One screen on the back stack: its controller and, when it was started for a result, the caller's code. */
  private static final class Screen
  {
    final ActivityController<? extends Activity> controller;
    final int requestCode;
    boolean stopped;
    /** Started below others at once (startActivities): created only when the user comes back to it. */
    boolean pending;

    Screen(ActivityController<? extends Activity> controller, int requestCode)
    {
      this.controller = controller;
      this.requestCode = requestCode;
    }

    Activity activity()
    {
      return controller.get();
    }
  }

  private final List<Screen> stack = new ArrayList<>();
  /** The intents the app handed to other apps (a browser, the dialler, a store). */
  public final List<Intent> handedOff = new ArrayList<>();
  private final PhonePlatform platform = new PhonePlatform();
  private final Set<Object> answered = Collections.newSetFromMap(new IdentityHashMap<>());
  /** Those handed off for a result, with the caller's request code, until the other app answers. */
  final Map<Intent, Integer> awaited = new HashMap<>();

  /** Starts the activity that the manifest names as the launcher and follows what it starts. */
  public static Phone launch()
  {
    return start(launcher());
  }

  private static Intent launcher()
  {
    Application app = RuntimeEnvironment.getApplication();
    Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
    List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
    return main.setComponent(new ComponentName(app, launchers.get(0).activityInfo.name));
  }

  /** The user closes the app's screens and starts it again from its launcher icon; what it saved stays. */
  public void relaunch()
  {
    while (!stack.isEmpty())
    {
      destroy(stack.remove(stack.size() - 1));
    }
    freshProcess();
    open(launcher(), -1, false);
    waitIdle();
  }

  /** Starts the given intent as a person's tap from outside the app would (a launcher icon, a link). */
  public static Phone start(Intent intent)
  {
    Camera.CameraInfo back = new Camera.CameraInfo();
    back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    ShadowCamera.addCameraInfo(0, back);
    freshProcess();
    Phone phone = new Phone();
    phone.open(intent, -1, false);
    phone.follow();
    return phone;
  }

  /**
   * A new process on a phone: the network permission granted at install is held, FileProvider holds no roots of an
   * earlier data folder, and binding to one of the app's bound services creates it and hands back its binder.
   */
  private static void freshProcess()
  {
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET);
    try
    {
      Field cache = FileProvider.class.getDeclaredField("sCache");
      cache.setAccessible(true);
      ((Map<?, ?>) cache.get(null)).clear();
      for (ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services)
      {
        Class<? extends Service> type = Class.forName(info.name).asSubclass(Service.class);
        if (type.getMethod("onBind", Intent.class).getDeclaringClass().getName().startsWith("elreno."))
        {
          Intent bind = new Intent(app, type);
          shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(), Robolectric.buildService(type, bind).create().get().onBind(bind));
        }
      }
    }
    catch (ReflectiveOperationException | PackageManager.NameNotFoundException e)
    {
      throw new IllegalStateException(e);
    }
  }

  public Activity current()
  {
    return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity();
  }

  /** Runs one command line. */
  public void run(String line) throws Exception
  {
    String[] words = line.split("\\s+", 2);
    String rest = words.length > 1 ? words[1] : "";
    switch (words[0])
    {
      case "tap":
        if (rest.matches("notification\\s+\\d+"))
        {
          PhonePlatform.tapNotification(Integer.parseInt(rest.replaceAll("\\D", "")));
          waitIdle();
        }
        else
        {
          tap(rest);
        }
        break;
      case "type":
        String[] parts = rest.split("\\s+", 2);
        type(parts[0], parts.length > 1 ? parts[1] : "");
        break;
      case "back": back(); break;
      case "swipe": swipe("left".equals(rest) ? 1 : -1); break;
      case "menu": menu(rest); break;
      case "grant": grant(rest); break;
      case "wait": pass(rest.isEmpty() ? 0 : Math.round(Double.parseDouble(rest) * 1000)); break;
      case "launch": relaunch(); break;
      case "scroll": scroll(rest); break;
      case "open": openLink(rest); break;
      case "push":
        PhonePlatform.push(rest);
        waitIdle();
        break;
      case "notifications": System.out.println(PhonePlatform.notifications()); break;
      case "screen": System.out.println(screen()); break;
      case "shot": shot(rest); break;
      case "signin": SignIn.as(this, rest); break;
      case "location": PhoneServices.location(rest); waitIdle(); break;
      case "touch": touch(rest); break;
      case "scan": scan(rest); break;
      default: System.out.println("unknown command: " + words[0]);
    }
  }

  /** The other app answers an intent handed to it for a result: the caller gets the result. */
  public void answer(Intent asked, int resultCode, Intent data)
  {
    Integer requestCode = awaited.remove(asked);
    if (requestCode != null && current() != null)
    {
      shadowOf(current()).callOnActivityResult(requestCode, resultCode, data);
      waitIdle();
    }
  }

  /** Lets the main looper, queued work and the network settle, then follows the activities that were started. */
  public void waitIdle()
  {
    pass(0);
  }

  /**
   * The user waits at least the given time: the phone's clock runs along with the waiting, its main looper runs the
   * delayed work that comes due, until the time is up and the main looper, queued work and the network have settled.
   */
  public void pass(long millis)
  {
    ShadowLooper looper = shadowOf(Looper.getMainLooper());
    long until = SystemClock.uptimeMillis() + millis;
    int quiet = 0;
    for (long waited = 0; (quiet < 5 || SystemClock.uptimeMillis() < until) && waited < WAIT_LIMIT_MS + millis; waited += TICK_MS)
    {
      looper.idle();
      boolean busy = follow() | PhoneSurfaces.update(current()) | !looper.isIdle() | platform.runJobs() | networkCalls() > 0;
      quiet = busy ? 0 : quiet + 1;
      try
      {
        Thread.sleep(TICK_MS);
      }
      catch (InterruptedException e)
      {
        Thread.currentThread().interrupt();
        return;
      }
      looper.idleFor(Duration.ofMillis(TICK_MS));
    }
    looper.idle();
  }

  /** A link tapped in another app: the app's activity that takes it starts over the current one. */
  public void openLink(String link)
  {
    open(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1, false);
    waitIdle();
  }

  /** scroll up|down [id name]: the named list or scroll view, else the first one shown, moves by a screen. */
  public void scroll(String how)
  {
    String[] parts = how.split("\\s+", 2);
    Activity activity = current();
    View view = activity == null ? null : parts.length > 1 ? find(parts[1]) : PhoneScroll.first(activity.getWindow().getDecorView());
    if (view == null || !PhoneScroll.scroll(view, "up".equals(parts[0]) ? -1 : 1))
    {
      System.out.println("nothing to scroll");
      return;
    }
    waitIdle();
  }

  /** Calls the app's HTTP client is still running. */
  private static int networkCalls()
  {
    try
    {
      Field field = RetrofitFan360ServiceProvider.class.getDeclaredField("retrofit");
      field.setAccessible(true);
      Retrofit retrofit = (Retrofit) field.get(null);
      return retrofit == null ? 0 : ((OkHttpClient) retrofit.callFactory()).dispatcher().runningCallsCount();
    }
    catch (ReflectiveOperationException e)
    {
      return 0;
    }
  }

  public void tap(String target)
  {
    View view = find(target);
    if (view == null)
    {
      System.out.println("not on screen: " + target);
      return;
    }
    View clickable = view;
    while (clickable != null && !clickable.isClickable() && clickable.getParent() instanceof View)
    {
      if (clickable.getParent() instanceof AdapterView)
      {
        AdapterView<?> list = (AdapterView<?>) clickable.getParent();
        int position = list.getPositionForView(clickable);
        list.performItemClick(clickable, position, list.getItemIdAtPosition(position));
        waitIdle();
        return;
      }
      clickable = (View) clickable.getParent();
    }
    View touched = clickable != null && clickable.isClickable() ? clickable : view;
    if (!touched.isEnabled())
    {
      System.out.println("not enabled: " + target);
      return;
    }
    // as under a finger, a field that takes focus in touch mode takes it on the first tap instead of a click
    if (!touched.isFocusableInTouchMode() || touched.isFocused() || !touched.requestFocus())
    {
      touched.performClick();
    }
    waitIdle();
  }

  /** A finger's tap at a point of the screen (the shot's pixels): down and up touch events through the activity's window. */
  public void touch(String where)
  {
    Activity activity = current();
    String[] xy = where.trim().split("[\\s,]+");
    if (activity == null || xy.length < 2)
    {
      System.out.println("nothing to touch");
      return;
    }
    // the finger touches what the screen shows: a frame is drawn first
    View root = activity.getWindow().getDecorView();
    root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
    long down = SystemClock.uptimeMillis();
    for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
    {
      MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), 0);
      event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
      activity.dispatchTouchEvent(event);
      event.recycle();
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TICK_MS));
    }
    waitIdle();
  }

  /** scan [FORMAT] <value>: the camera is held to a barcode (zxing's format name, QR_CODE unless given). */
  public void scan(String what) throws Exception
  {
    String[] parts = what.trim().split("\\s+", 2);
    boolean named = parts.length > 1 && parts[0].matches("[A-Z][A-Z_0-9]+");
    if (!PhoneCamera.sees(named ? parts[0] : "QR_CODE", named ? parts[1] : what.trim()))
    {
      System.out.println("no camera preview is running");
      return;
    }
    waitIdle();
  }

  public void type(String idName, String text)
  {
    View view = "-".equals(idName) ? focused() : find(idName);
    if (view instanceof EditText)
    {
      view.requestFocus();
      ((EditText) view).setText(text);
    }
    else
    {
      System.out.println("no text field: " + idName);
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The back key goes to the top window: a dialog, sheet or popup above the activity takes it, else the activity. */
  public void back()
  {
    Activity activity = current();
    if (activity == null)
    {
      return;
    }
    View top = PhoneWindows.roots(activity).get(0);
    if (top != activity.getWindow().getDecorView())
    {
      top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
      top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
    else
    {
      activity.onBackPressed();
    }
    waitIdle();
  }

  /**
   * Selects the item with the given title on the menu the activity shows in its action bar (overflow included), else
   * on the options menu it builds.
   */
  public void menu(String title)
  {
    Activity activity = current();
    if (activity == null)
    {
      System.out.println("no activity");
      return;
    }
    ActionMenuView bar = (ActionMenuView) first(activity.getWindow().getDecorView(), view -> view instanceof ActionMenuView);
    MenuItem item = item(bar == null ? null : bar.getMenu(), title);
    if (item == null)
    {
      Menu menu = activity instanceof AppCompatActivity ? new MenuBuilder(activity)
          : new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
      if (!activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu) || !activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu))
      {
        System.out.println("no menu shown");
        return;
      }
      item = item(menu, title);
    }
    if (item == null || !item.isEnabled())
    {
      System.out.println((item == null ? "no menu item: " : "menu item not enabled: ") + title);
      return;
    }
    activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
    waitIdle();
  }

  private static MenuItem item(Menu menu, String title)
  {
    for (int i = 0; menu != null && i < menu.size(); i++)
    {
      MenuItem item = menu.getItem(i);
      if (item.isVisible() && item.getTitle() != null && item.getTitle().toString().equalsIgnoreCase(title))
      {
        return item;
      }
    }
    return null;
  }

  /** A swipe across the first pager on screen: left shows the next page, right the previous one. */
  public void swipe(int step)
  {
    ViewPager pager = current() == null ? null : (ViewPager) first(current().getWindow().getDecorView(), view -> view instanceof ViewPager && view.isShown());
    if (pager == null)
    {
      System.out.println("nothing to swipe");
      return;
    }
    pager.setCurrentItem(pager.getCurrentItem() + step, false);
    waitIdle();
  }

  /**
   * The user allows a permission: granted, and a request the activity made (for itself or a fragment) is answered as
   * the system's dialog answers it: the activity pauses under the dialog, gets the result, and resumes.
   */
  public void grant(String permission)
  {
    String name = permission.contains(".") ? permission : "android.permission." + permission;
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(name);
    Screen top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
    ShadowActivity.PermissionsRequest request = top == null ? null : shadowOf(top.activity()).getLastRequestedPermission();
    if (request != null && answered.add(request))
    {
      Activity activity = top.activity();
      top.controller.pause();
      int[] results = new int[request.requestedPermissions.length];
      for (int i = 0; i < results.length; i++)
      {
        results[i] = activity.checkSelfPermission(request.requestedPermissions[i]);
      }
      activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
      top.controller.resume();
    }
    waitIdle();
  }

  /** The current activity's class and the texts a person sees on it. */
  public String screen()
  {
    Activity activity = current();
    if (activity == null)
    {
      return "[no activity]";
    }
    Set<String> texts = new LinkedHashSet<>();
    collectTexts(activity.getWindow().getDecorView(), texts);
    StringBuilder out = new StringBuilder("[" + activity.getClass().getName() + "]");
    CharSequence title = activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null
        ? ((AppCompatActivity) activity).getSupportActionBar().getTitle() : activity.getTitle();
    if (title != null)
    {
      out.append(" title: ").append(title);
    }
    for (String text : texts)
    {
      out.append("\n  ").append(text);
    }
    texts.clear();
    collectPages(activity.getWindow().getDecorView(), texts);
    texts.forEach(page -> out.append("\n  [web page] ").append(page));
    List<View> roots = PhoneWindows.roots(activity);
    for (int i = roots.size() - 2; i >= 0; i--)
    {
      Set<String> above = new LinkedHashSet<>();
      collectTexts(roots.get(i), above);
      out.append("\n [window above]");
      above.forEach(text -> out.append("\n    ").append(text));
    }
    String toast = PhoneWindows.newToast();
    return toast == null ? out.toString() : out.append("\n [toast] ").append(toast).toString();
  }

  public List<String> visibleTexts()
  {
    Set<String> texts = new LinkedHashSet<>();
    if (current() != null)
    {
      collectTexts(current().getWindow().getDecorView(), texts);
    }
    return new ArrayList<>(texts);
  }

  public void shot(String file) throws Exception
  {
    if (current() == null)
    {
      System.out.println("no activity");
      return;
    }
    View root = current().getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
    // The eyes see the screen over a moment: the first frame starts the fades it holds, the later one shows them done.
    root.draw(new Canvas(bitmap));
    ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    root.draw(new Canvas(bitmap));
    try (FileOutputStream out = new FileOutputStream(file))
    {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("wrote " + file);
  }

  /** A view on the current screen by id name, else by its visible text; the topmost window first. */
  public View find(String target)
  {
    Activity activity = current();
    if (activity == null)
    {
      return null;
    }
    int id = activity.getResources().getIdentifier(target, "id", activity.getPackageName());
    for (View root : PhoneWindows.roots(activity))
    {
      View byId = id != 0 ? first(root, view -> view.getId() == id && view.isShown()) : null;
      // a button with the text before a title or label with the same text
      View found = byId != null ? byId : first(root, view -> view.isClickable() && shows(view, target));
      found = found != null ? found : first(root, view -> shows(view, target));
      if (found != null)
      {
        return found;
      }
    }
    return null;
  }

  /** A field with no id the user taps to type in: the first text field of the top window above, else the focused view. */
  private View focused()
  {
    List<View> roots = PhoneWindows.roots(current());
    for (View root : roots.subList(0, roots.size() - 1))
    {
      View field = first(root, view -> view instanceof EditText && view.isShown());
      if (field != null)
      {
        return field;
      }
    }
    return current().getCurrentFocus();
  }

  /** The first view under the root, depth first, that passes the test. */
  static View first(View view, Predicate<View> test)
  {
    if (test.test(view))
    {
      return view;
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
    {
      View found = first(((ViewGroup) view).getChildAt(i), test);
      if (found != null)
      {
        return found;
      }
    }
    return null;
  }

  /** A shown view whose text or description is the given text. */
  private static boolean shows(View view, String text)
  {
    return view.isShown() && (view instanceof TextView && ((TextView) view).getText().toString().trim().equalsIgnoreCase(text)
        || view.getContentDescription() != null && view.getContentDescription().toString().equalsIgnoreCase(text));
  }

  /** The address of each web page shown (what a page holds isn't drawn here). */
  private static void collectPages(View view, Set<String> pages)
  {
    if (view instanceof WebView && view.isShown() && shadowOf((WebView) view).getLastLoadedUrl() != null)
    {
      pages.add(shadowOf((WebView) view).getLastLoadedUrl());
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
    {
      collectPages(((ViewGroup) view).getChildAt(i), pages);
    }
  }

  /** The texts of the visible views under the root (a root not attached to a window too, as a notification's layout). */
  static void collectTexts(View view, Set<String> texts)
  {
    if (view.getVisibility() != View.VISIBLE)
    {
      return;
    }
    if (view instanceof TextView)
    {
      String text = ((TextView) view).getText().toString().trim();
      if (!text.isEmpty())
      {
        texts.add(text);
      }
    }
    if (view instanceof ViewGroup)
    {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++)
      {
        collectTexts(group.getChildAt(i), texts);
      }
    }
  }

  /** Hands on every activity start and finish the app made; true when anything changed. */
  private boolean follow()
  {
    boolean changed = false;
    boolean again = true;
    while (again)
    {
      again = false;
      // The shadow hands the latest start first: several at once (startActivities) open in the order they were started.
      List<ShadowActivity.IntentForResult> started = new ArrayList<>();
      for (ShadowActivity.IntentForResult next; (next = nextStarted()) != null; )
      {
        started.add(0, next);
      }
      for (int i = 0; i < started.size(); i++)
      {
        open(started.get(i).intent, started.get(i).requestCode, i < started.size() - 1);
        again = changed = true;
      }
      if (again)
      {
        continue;
      }
      for (int i = stack.size() - 1; i >= 0; i--)
      {
        if (stack.get(i).activity().isFinishing())
        {
          close(i);
          again = changed = true;
          break;
        }
      }
    }
    return changed;
  }

  /** The next activity start the app made (from an activity, or from elsewhere such as a notification). */
  private ShadowActivity.IntentForResult nextStarted()
  {
    if (!stack.isEmpty())
    {
      return shadowOf(current()).getNextStartedActivityForResult();
    }
    try
    {
      Method next = ShadowInstrumentation.class.getDeclaredMethod("getNextStartedActivityForResult");
      next.setAccessible(true);
      return (ShadowActivity.IntentForResult) next.invoke(Shadow.extract(ShadowInstrumentation.getInstrumentation()));
    }
    catch (ReflectiveOperationException e)
    {
      throw new IllegalStateException(e);
    }
  }

  private void open(Intent intent, int requestCode, boolean below)
  {
    Application app = RuntimeEnvironment.getApplication();
    if (!stack.isEmpty() && PhoneServices.answers(intent))
    {
      Screen caller = stack.get(stack.size() - 1);
      handedOff.add(intent);
      caller.controller.pause();
      Intent result = PhoneServices.answer(intent);
      if (requestCode >= 0)
      {
        shadowOf(caller.activity()).callOnActivityResult(requestCode, result != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
      }
      caller.controller.resume();
      return;
    }
    ComponentName component = intent.getComponent();
    if (component == null)
    {
      ResolveInfo info = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
      if (info == null || !app.getPackageName().equals(info.activityInfo.packageName))
      {
        System.out.println("handed to another app: " + intent);
        handedOff.add(intent);
        if (requestCode >= 0)
        {
          awaited.put(intent, requestCode);
        }
        return;
      }
      component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
    }
    Class<? extends Activity> type;
    try
    {
      type = Class.forName(component.getClassName()).asSubclass(Activity.class);
    }
    catch (ClassNotFoundException e)
    {
      System.out.println("no such activity: " + component.getClassName());
      return;
    }
    int flags = intent.getFlags();
    if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0)
    {
      while (!stack.isEmpty())
      {
        destroy(stack.remove(stack.size() - 1));
      }
    }
    else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0)
    {
      for (int i = stack.size() - 1; i >= 0; i--)
      {
        if (stack.get(i).activity().getClass() == type && !stack.get(i).activity().isFinishing())
        {
          while (stack.size() > i + 1)
          {
            destroy(stack.remove(stack.size() - 1));
          }
          Screen top = stack.get(i);
          if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 && !top.pending)
          {
            top.controller.newIntent(intent);
            if (top.stopped)
            {
              top.controller.restart();
              shown(top, true);
            }
            top.controller.resume();
            return;
          }
          destroy(stack.remove(i));
          break;
        }
      }
    }
    Intent explicit = new Intent(intent).setComponent(component);
    Screen top = stack.isEmpty() || stack.get(stack.size() - 1).pending ? null : stack.get(stack.size() - 1);
    ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, explicit);
    if (requestCode >= 0 && !stack.isEmpty())
    {
      shadowOf(controller.get()).setCallingActivity(current().getComponentName());
    }
    Screen screen = new Screen(controller, requestCode);
    screen.pending = below;
    stack.add(screen);
    if (below)
    {
      return;
    }
    if (top != null)
    {
      top.controller.pause();
    }
    controller.setup();
    if (!controller.get().isFinishing())
    {
      // the new screen covers those below it (a screen that closed itself at once covered nothing)
      for (Screen covered : stack.subList(0, stack.size() - 1))
      {
        if (!covered.stopped && !covered.pending)
        {
          covered.controller.stop();
          shown(covered, false);
        }
      }
    }
  }

  private void close(int index)
  {
    Screen screen = stack.remove(index);
    boolean wasTop = index == stack.size();
    Activity finished = screen.activity();
    destroy(screen);
    if (wasTop && !stack.isEmpty())
    {
      Screen caller = stack.get(stack.size() - 1);
      if (caller.pending)
      {
        caller.pending = false;
        caller.controller.setup();
        return;
      }
      if (screen.requestCode >= 0)
      {
        ShadowActivity shadow = shadowOf(finished);
        shadowOf(caller.activity()).callOnActivityResult(screen.requestCode, shadow.getResultCode(), shadow.getResultIntent());
      }
      if (caller.stopped)
      {
        caller.controller.restart();
        shown(caller, true);
      }
      caller.controller.resume();
    }
  }

  /** As on a phone, a stopped screen's window is hidden from its views, and shown again when it restarts. */
  private static void shown(Screen screen, boolean shown)
  {
    screen.stopped = !shown;
    screen.activity().getWindow().getDecorView().dispatchWindowVisibilityChanged(shown ? View.VISIBLE : View.GONE);
  }

  private static void destroy(Screen screen)
  {
    if (screen.pending)
    {
      return;
    }
    try
    {
      if (!screen.stopped)
      {
        screen.controller.pause().stop();
      }
      screen.controller.destroy();
    }
    catch (RuntimeException e)
    {
      System.out.println("while closing " + screen.activity().getClass().getSimpleName() + ": " + e);
    }
  }
}
