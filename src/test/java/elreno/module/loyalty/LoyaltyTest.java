/*
 * Covers loyalty cards from the profile tab: adding by scan or by typing, showing the barcode,
 * deleting, refusing bad or duplicate numbers, and the barcode drawing helper. Cards live inside
 * the signed-in fan's account row in the backend store, so tests clear that field first and read
 * it back after each action. The scan path skips the vision detector and feeds the scan screen a
 * detection result directly.
 */
package elreno.module.loyalty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.SparseArray;
import android.widget.ImageView;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.BarcodeDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.BarcodeType;

import elreno.AppTest;
import elreno.module.main.HomeTabActivity;
import elreno.module.profile.ManualInputActivity;
import elreno.util.BarcodeUtil;
import elreno.view.described.loyalty.LoyaltyCardExpandedActivity;
import standin.device.Phone;

public class LoyaltyTest extends AppTest
{
  /**
   * Finds the account row whose JSON text contains the test fan's address; get() throws if no such
   * row exists.
   */
  private static ObjectNode fan()
  {
    return backend.store().table("accounts").all().stream()
        .filter(a -> a.toString().contains("fan@elreno.test")).findFirst().get();
  }

  private static JsonNode cards()
  {
    // Returns a missing node when the field is absent, so size() is 0 rather than a null check.
    return fan().path("customerLoyaltyCards");
  }

  /** Signed in without cards, on the profile tab, the card prompt's "Add card": the scanner. */
  private static Phone scanner() throws Exception
  {
    // Removing the cards before sign-in makes the profile show the empty prompt with its Add card
    // button.
    fan().remove("customerLoyaltyCards");
    signIn();
    Phone phone = run(Phone.launch(), "wait", "tap Profile", "tap Add card");
    assertTrue(phone.current() instanceof LoyaltyCardScanActivity);
    return phone;
  }

  private static Phone manualEntry() throws Exception
  {
    Phone phone = run(scanner(), "tap manualInputButton");
    assertTrue(phone.current() instanceof ManualInputActivity);
    assertTrue(phone.visibleTexts().contains("Enter your card number"));
    return phone;
  }

  /** The vision detector can't run here: the scanned barcode is handed over as the detector hands it. */
  @Test
  public void scannedCardIsStoredAndShownOnTheProfile() throws Exception
  {
    Phone phone = scanner();
    Barcode barcode = new Barcode();
    barcode.rawValue = "11223344";
    SparseArray<Barcode> found = new SparseArray<>();
    found.put(0, barcode);
    ((LoyaltyCardScanActivity) phone.current()).receiveDetections(new Detector.Detections<>(found, new Frame.Metadata(), true));
    phone.waitIdle();

    assertEquals("11223344", cards().get(0).path("displays").path("cardNumber").asText());
    assertTrue(phone.visibleTexts().contains("11223344"));
  }

  @Test
  public void cardAddedByHandIsStoredAndShownOnTheProfile() throws Exception
  {
    Phone phone = run(manualEntry(), "type cardNumber 12345678", "menu Save");

    assertEquals("12345678", cards().get(0).path("displays").path("cardNumber").asText());
    assertTrue(phone.visibleTexts().contains("12345678"));
  }

  @Test
  public void cardShowsItsBarcodeAndDeletingItBringsBackThePrompt() throws Exception
  {
    Phone phone = run(manualEntry(), "type cardNumber 87654321", "menu Save", "tap 87654321");
    assertTrue(phone.current() instanceof LoyaltyCardExpandedActivity);
    ImageView barcode = (ImageView) phone.find(phone.current().getString(R.string.loyalty_barcode_acc));
    Bitmap bitmap = ((BitmapDrawable) barcode.getDrawable()).getBitmap();
    // The drawn barcode bitmap is sized from the 2D barcode dimension resource.
    assertEquals(phone.current().getResources().getDimensionPixelSize(R.dimen.loyalty_2d_barcode_size), bitmap.getWidth());

    run(phone, "menu Delete");
    confirmDialog();
    phone.waitIdle();
    // Deleting the only card leaves an empty list and brings the Add card prompt back.
    assertEquals(0, cards().size());
    assertTrue(phone.visibleTexts().contains("Add card"));
  }

  @Test
  public void cardNumbersThatCannotBeAddedAreRefused() throws Exception
  {
    // A blank number is rejected quietly: the screen simply stays open.
    Phone phone = run(manualEntry(), "type cardNumber  ", "menu Save");
    assertTrue(phone.current() instanceof ManualInputActivity);
    // A too-short number reaches the server and fails, which shows the error dialog and keeps the
    // form open.
    run(phone, "type cardNumber 12", "menu Save");
    assertTrue(phone.screen().contains("This card could not be added. Check the number and try again."));
    confirmDialog();
    assertTrue(phone.current() instanceof ManualInputActivity);
    assertEquals(0, cards().size());

    // A card with this number is planted directly in the account, replacing the card list.
    fan().putArray("customerLoyaltyCards").addObject().put("id", "card-1").putObject("displays").put("cardNumber", "55555555");
    run(phone, "type cardNumber 55555555", "menu Save");
    // Saving a number the account already holds still closes the form, but the count stays at one,
    // so no duplicate is stored.
    assertTrue(phone.current() instanceof HomeTabActivity);
    assertEquals(1, cards().size());
  }

  @Test
  public void barcodesAreDrawnInTheFormatTheCardNames()
  {
    // An EAN-13 symbol is 95 modules wide; at a width of 300 each module gets 3 pixels (285), and
    // at 190 exactly 2.
    assertEquals(95 * 3, BarcodeUtil.generateBitmapFromBarcode(barcode(BarcodeType.EAN_13, "5901234123457"), 300, 80, 0, 10).getWidth());
    assertEquals(95 * 2, BarcodeUtil.generateBitmapFromBarcode(barcode(BarcodeType.EAN_13, "5901234123457"), 190, 80, 0, 10).getWidth());
    // With the fourth argument set to 4 the modules are 4 pixels each, 380 in all, wider than the
    // 300 asked for.
    assertEquals(95 * 4, BarcodeUtil.generateBitmapFromBarcode(barcode(BarcodeType.EAN_13, "4006381333931"), 300, 80, 4, 10).getWidth());
    Bitmap qr = BarcodeUtil.generateBitmapFromBarcode(barcode(BarcodeType.QR_CODE, "12345678"), 200);
    assertEquals(qr.getWidth(), qr.getHeight());
    assertTrue(BarcodeUtil.is2d(barcode(BarcodeType.QR_CODE, "1")));
    assertFalse(BarcodeUtil.is2d(barcode(BarcodeType.CODE_128, "1")));
    // A value that cannot be encoded and a missing type both yield null instead of throwing.
    assertNull(BarcodeUtil.generateBitmapFromBarcode(barcode(BarcodeType.EAN_8, "not a number"), 200));
    assertNull(BarcodeUtil.generateBitmapFromBarcode(barcode(null, "1"), 200));
  }

  private static BarcodeDescriptor barcode(BarcodeType type, String value)
  {
    BarcodeDescriptor barcode = new BarcodeDescriptor();
    barcode.type = type;
    barcode.value = value;
    return barcode;
  }
}
