/*
 * Drives one account with no stored e-mail through sign-in and the e-mail updates switch, then
 * checks the fake backend's accounts and verificationEmails tables at each step.
 */
package elreno.module.profile;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import elreno.AppTest;
import elreno.module.auth.LogInSelectionActivity;
import standin.device.Phone;

public class EmailVerificationTest extends AppTest
{
  /** A fan with no e-mail turns e-mail updates on: asked for an address, then offered the verification e-mail again. */
  @Test
  public void fanWithNoEmailAddsOneAndResendsItsVerification() throws Exception
  {
    returningGuest();
    Phone phone = run(Phone.start(new Intent(RuntimeEnvironment.getApplication(), LogInSelectionActivity.class)), "tap signUpEmailButton",
        "type signinEmail sam@elreno.test", "type signinPassword elreno1", "menu Sign in", "wait", "menu Settings", "wait",
        "tap profileEmailSwitch", "type - sam@nowhere", "tap Add email");
    // fan is fetched once, and the later check relies on the store updating this same node in
    // place.
    JsonNode fan = backend.store().table("accounts").get("fan-nomail");
    assertEquals(0, fan.path("emails").size());

    run(phone, "type - sam.new@elreno.test", "tap Add email", "wait");
    assertEquals("sam.new@elreno.test", fan.path("emails").get(0).path("email").asText());

    // Switching off and on again asks once more, and Resend records exactly one verification
    // e-mail for the account.
    run(phone, "tap profileEmailSwitch", "tap profileEmailSwitch", "tap Resend email", "wait");
    assertEquals(1, backend.store().table("verificationEmails").where("accountId", "fan-nomail").size());
  }
}
