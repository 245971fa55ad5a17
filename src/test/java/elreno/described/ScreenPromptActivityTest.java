package elreno.described;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import elreno.AppTest;
import elreno.ElrenoProxy;
import elreno.module.main.HomeTabActivity;
import standin.device.Phone;

public class ScreenPromptActivityTest extends AppTest
{
  /**
   * The customer id of the signed-in fan, which forms the first part of the key for stored prompt
   * answers.
   */
  private String fan;

  @Before
  public void signedInAndStarted() throws Exception
  {
    signIn();
    run(Phone.launch(), "wait");
    fan = ElrenoProxy.getInstance().getAuthenticationManager().getAuthenticatedCustomerId();
  }


  @Test
  public void fanSkipsThenPicksFavouritesAndTheServerKeepsThem() throws Exception
  {
    Phone phone = openLink("elreno://prompt?id=fan-favorites");
    assertTrue(phone.current() instanceof ScreenPromptActivity);
    assertTrue(phone.visibleTexts().containsAll(Arrays.asList("Who are your favourite players?", "Ana Torres", "Ben Okafor")));
    // Skipping still stores an answer, with nothing selected, and returns to the home tab.
    run(phone, "menu Skip");
    assertFalse(answer(0));
    assertTrue(phone.current() instanceof HomeTabActivity);

    // Choosing Ana Torres and pressing Next stores response 0 as selected and response 1 as not
    // selected.
    run(phone = openLink("elreno://prompt?id=fan-favorites"), "tap Ana Torres", "menu Next");
    assertTrue(answer(0));
    assertFalse(answer(1));
    assertTrue(phone.current() instanceof HomeTabActivity);

    // Opening the prompt again shows the choice stored on the server already checked.
    assertTrue(((CheckBox) openLink("elreno://prompt?id=fan-favorites").find("Ana Torres")).isChecked());
  }

  @Test
  public void promptAnsweredAfterTheAppWentToTheBackgroundShowsOnReturn() throws Exception
  {
    ActivityController<ScreenPromptActivity> prompt = Robolectric.buildActivity(ScreenPromptActivity.class,
        new Intent(Intent.ACTION_VIEW, Uri.parse("elreno://prompt?id=fan-favorites"))).create().start().resume();
    // Pause, save state and stop stand for the app going to the background. The wait lets the
    // prompt's fragment attach while the activity is stopped.
    prompt.pause().saveInstanceState(new Bundle()).stop();
    waitFor(() -> prompt.get().getSupportFragmentManager().findFragmentById(com.melrera.elreno.core.R.id.fragmentContainer) != null);

    // Bringing the activity back must show the question that loaded while it was stopped.
    prompt.restart().start().resume();
    ArrayList<View> question = new ArrayList<>();
    prompt.get().getWindow().getDecorView().findViewsWithText(question, "Who are your favourite players?", View.FIND_VIEWS_WITH_TEXT);
    assertFalse(question.isEmpty());
  }

  private boolean answer(int index)
  {
    // Answers are stored under "fanId:promptId", with one entry per listed choice, each carrying a
    // selected flag.
    return backend.store().table("promptAnswers").get(fan + ":fan-favorites").get("responses").get(index).get("selected").asBoolean();
  }

  @Test
  public void unknownPromptGoesHomeOrShowsTheErrorWhenAFinalTargetIsSet() throws Exception
  {
    // An unknown prompt with no final target goes home. With a finalNav target set, the prompt
    // screen stays open and shows its error container instead.
    assertTrue(openLink("elreno://prompt?id=no-such-prompt").current() instanceof HomeTabActivity);

    Phone phone = openLink("elreno://prompt?id=no-such-prompt&finalNav=elreno://home");
    assertTrue(phone.current() instanceof ScreenPromptActivity);
    assertEquals(View.VISIBLE, phone.current().findViewById(com.melrera.elreno.core.R.id.errorPullToRefreshContainer).getVisibility());
  }
}
