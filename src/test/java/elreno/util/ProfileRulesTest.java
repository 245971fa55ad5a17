package elreno.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.melrera.elreno.core.R;

import elreno.module.auth.PasswordCounter;

@RunWith(RobolectricTestRunner.class)
public class ProfileRulesTest
{
  @Test
  public void emailNeedsANameADomainWithAShortEndingAndFiveCharacters()
  {
    assertTrue(ProfileValidater.isValidEmail("fan@elreno.test"));
    assertFalse(ProfileValidater.isValidEmail("fan@elreno.example"));
    assertTrue(ProfileValidater.isValidEmail("a.b+c@x.co"));
    assertFalse(ProfileValidater.isValidEmail(""));
    assertFalse(ProfileValidater.isValidEmail(null));
    assertFalse(ProfileValidater.isValidEmail("fan-at-elreno"));
    assertFalse(ProfileValidater.isValidEmail("fan@elreno"));
    assertFalse(ProfileValidater.isValidEmail(" fan@elreno.example"));
  }

  @Test
  public void passwordLengthIsSixAndTheStrongRuleAddsADigitAndACapital()
  {
    assertFalse(ProfileValidater.isValidPasswordLength("12345"));
    assertFalse(ProfileValidater.isValidPasswordLength(""));
    assertTrue(ProfileValidater.isValidPasswordLength("123456"));
    assertTrue(ProfileValidater.isValidPassword("Abc123"));
    assertFalse(ProfileValidater.isValidPassword("abc123"));
    assertFalse(ProfileValidater.isValidPassword("Abcdef"));
    assertFalse(ProfileValidater.isValidPassword("Ab1"));
  }

  @Test
  public void passwordCounterShowsTheCharactersStillNeeded()
  {
    EditText password = new EditText(RuntimeEnvironment.getApplication());
    password.addTextChangedListener(new PasswordCounter(password));
    password.setText("ab");
    assertEquals(R.drawable.password_4, shadowOf(password.getCompoundDrawables()[2]).getCreatedFromResId());
    password.setText("");
    assertEquals(R.drawable.password_6, shadowOf(password.getCompoundDrawables()[2]).getCreatedFromResId());
    password.setText("abcdef");
    assertNull(password.getCompoundDrawables()[2]);
  }
}
