/*
 * Tests the plain profile rules without the stub backend or AppTest. The email and password checks
 * in ProfileValidater are covered first. Then PasswordCounter, which sets a drawable at the end of
 * a password field showing how many characters are still needed. Last are Account's choice of
 * visible email and its replacement of an opt-in for a channel that already has one.
 */
package elreno.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.melrera.elreno.fan360.account.Account;
import com.melrera.elreno.fan360.account.User;
import com.melrera.elreno.fan360.account.Username;
import com.melrera.elreno.fan360.common.Email;
import com.melrera.elreno.fan360.common.ReferenceTerm;
import com.melrera.elreno.fan360.enums.OptInChannelTypeCode;
import com.melrera.elreno.fan360.enums.OptInValueTypeCode;
import com.melrera.elreno.fan360.enums.UsernameTypeCode;

import java.util.Collections;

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
    // An ending as long as "example" is refused, while "test" and "co" pass.
    assertFalse(ProfileValidater.isValidEmail("fan@elreno.example"));
    assertTrue(ProfileValidater.isValidEmail("a.b+c@x.co"));
    assertFalse(ProfileValidater.isValidEmail(""));
    // Empty and null input are refused, not thrown on.
    assertFalse(ProfileValidater.isValidEmail(null));
    assertFalse(ProfileValidater.isValidEmail("fan-at-elreno"));
    assertFalse(ProfileValidater.isValidEmail("fan@elreno"));
    assertFalse(ProfileValidater.isValidEmail(" fan@elreno.example"));
  }

  @Test
  public void passwordLengthIsSixAndTheStrongRuleAddsADigitAndACapital()
  {
    // Six characters is the minimum length; five fail and six pass.
    assertFalse(ProfileValidater.isValidPasswordLength("12345"));
    assertFalse(ProfileValidater.isValidPasswordLength(""));
    assertTrue(ProfileValidater.isValidPasswordLength("123456"));
    // The strong rule needs the length plus a digit and a capital: "abc123" lacks the capital,
    // "Abcdef" the digit, and "Ab1" is too short.
    assertTrue(ProfileValidater.isValidPassword("Abc123"));
    assertFalse(ProfileValidater.isValidPassword("abc123"));
    assertFalse(ProfileValidater.isValidPassword("Abcdef"));
    assertFalse(ProfileValidater.isValidPassword("Ab1"));
  }

  @Test
  public void passwordCounterShowsTheCharactersStillNeeded()
  {
    EditText password = new EditText(RuntimeEnvironment.getApplication());
    // The counter listens to the same field it sets drawables on.
    password.addTextChangedListener(new PasswordCounter(password));
    password.setText("ab");
    // Index 2 is the end drawable; "ab" has 2 of 6 characters, so password_4 shows 4 still needed.
    assertEquals(R.drawable.password_4, shadowOf(password.getCompoundDrawables()[2]).getCreatedFromResId());
    password.setText("");
    assertEquals(R.drawable.password_6, shadowOf(password.getCompoundDrawables()[2]).getCreatedFromResId());
    password.setText("abcdef");
    // At six characters nothing more is needed, so the drawable is removed.
    assertNull(password.getCompoundDrawables()[2]);
  }

  @Test
  public void accountShowsItsSignInEmailAndKeepsOneOptInPerChannel()
  {
    Account account = new Account();
    Email email = new Email();
    email.email = "old@elreno.test";
    email.preferred = true;
    account.emails = Collections.singletonList(email);
    // With no user, the preferred entry of emails is shown.
    assertEquals("old@elreno.test", account.getVisibleEmail());
    Username username = new Username();
    username.userName = "fan@elreno.test";
    username.type = new ReferenceTerm<>(UsernameTypeCode.EMAIL);
    account.user = new User();
    account.user.usernames = Collections.singletonList(username);
    // Once the user has an EMAIL-type username, that username is shown in place of the stored
    // email.
    assertEquals("fan@elreno.test", account.getVisibleEmail());

    assertFalse(account.hasOptInByType(OptInChannelTypeCode.AUTO_CHECKIN));
    account.setOptInByType(OptInChannelTypeCode.AUTO_CHECKIN, OptInValueTypeCode.TRUE);
    // Setting the same channel again replaces the entry, so one opt-in remains and it holds the
    // latest value, false.
    account.setOptInByType(OptInChannelTypeCode.AUTO_CHECKIN, OptInValueTypeCode.FALSE);
    assertEquals(1, account.optIn.size());
    assertFalse(account.getOptInByType(OptInChannelTypeCode.AUTO_CHECKIN).optInValue.key.getBoolean());
  }
}
