/*
 * Drives the fan-photo flow end to end on a simulated phone: open the capture link, page through
 * the instructions, shoot, then send, share, save, or browse and delete the result in the fan
 * galleries. A shadowed camera hands back a real JPEG, so preview, upload and file writing work on
 * actual image bytes. Uploaded photos are read back from the test backend's fanImages table and
 * asset endpoint. The last test calls the image composer directly on a tiny picture and on bytes
 * that are not an image.
 */
package elreno.module.fancam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.widget.Button;
import android.widget.GridView;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowCamera;

import com.melrera.elreno.core.R;

import elreno.AppTest;
import elreno.module.main.HomeTabActivity;
import elreno.module.media.MediaPhotoThumbnailsActivity;
import elreno.module.media.MediaPhotoViewActivity;
import standin.device.Phone;
import standin.device.PhoneToast;

/**
 * The camera shadow replaces Robolectric's camera for every test here, so each tap on the shutter
 * delivers the 400 by 300 noise picture.
 */
@Config(shadows = {PhoneToast.class, FancamTest.CameraWithPicture.class})
public class FancamTest extends AppTest
{
  /** The device camera delivering a real JPEG of noise (Robolectric's own gives an empty picture). */
  @Implements(Camera.class)
  public static class CameraWithPicture extends ShadowCamera
  {
    /**
     * The real Camera object is handed back to the callback so the app sees the same camera it
     * opened.
     */
    @RealObject private Camera camera;

    /**
     * Only the JPEG callback is called, synchronously; the shutter and raw callbacks are ignored.
     */
    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg)
    {
      jpeg.onPictureTaken(jpeg(400, 300), camera);
    }
  }

  // Fills every pixel with random ints and encodes as JPEG; because the generator is seeded with
  // the width, two calls with the same width return identical bytes, so jpeg(400, 300) here
  // matches what the camera shadow produced. Any encoding failure is rethrown unchecked so callers
  // need no throws clause.
  static byte[] jpeg(int width, int height)
  {
    try
    {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
      // The high byte of each random int is dropped by the RGB image type, so only the colour
      // channels matter.
      image.setRGB(0, 0, width, height, new Random(width).ints(width * height).toArray(), 0, width);
      ImageIO.write(image, "jpg", out);
      return out.toByteArray();
    }
    catch (Exception e)
    {
      throw new IllegalStateException(e);
    }
  }

  // Returns the newest row of fanImages, assuming rows come back in insertion order; on an empty
  // table get(-1) throws.
  private static ObjectNode lastImage()
  {
    List<ObjectNode> images = backend.store().table("fanImages").all();
    return images.get(images.size() - 1);
  }

  // Signs in first, since sending and saving need an account, then runs the deep link through the
  // three instruction pages and the camera permission, leaving the phone on the preview after the
  // shot.
  private static Phone takePhoto(String eventId) throws Exception
  {
    signIn();
    // The app is launched and settled before the link so the link opens on top of a running home
    // stack.
    Phone.launch().waitIdle();
    Phone phone = Phone.start(new Intent(Intent.ACTION_VIEW, Uri.parse("elreno://fancam?orgId=elreno&eventId=" + eventId)));
    run(phone, "swipe left", "swipe left", "swipe left", "tap instructionsContinueButton", "grant CAMERA", "tap takePictureButton");
    return phone;
  }

  @Test
  public void instructionPagesKeepTheirTextsWhenThePhoneTurns() throws Exception
  {
    signIn();
    Phone.launch().waitIdle();
    Phone phone = openLink("elreno://fancam?orgId=elreno&eventId=event-past");
    // Recreating stands in for a rotation; the first instruction page must still show its text
    // afterwards.
    phone.current().recreate();
    phone.waitIdle();
    assertTrue(phone.visibleTexts().contains("Take a photo"));
    run(phone, "swipe left", "swipe left", "swipe left");
    assertTrue(phone.visibleTexts().contains("Photo terms"));
    // turned on the terms page, the instructions start over
    phone.current().recreate();
    phone.waitIdle();
    assertTrue(phone.visibleTexts().contains("Take a photo"));
  }

  @Test
  public void photoWithTheOverlayIsSentToTheTeam() throws Exception
  {
    Phone phone = takePhoto("event-past");
    assertTrue(phone.current() instanceof FancamPreviewActivity);
    // the photo stays out of the saved state, which the system caps in size, and is kept over a turn
    Bundle state = new Bundle();
    new Instrumentation().callActivityOnSaveInstanceState(phone.current(), state);
    Parcel parcel = Parcel.obtain();
    state.writeToParcel(parcel, 0);
    // The parceled state must be smaller than the photo itself; since jpeg(400, 300) rebuilds the
    // exact bytes the camera delivered, this proves the picture is not stored in the Bundle.
    assertTrue(parcel.dataSize() < jpeg(400, 300).length);
    phone.current().recreate();
    phone.waitIdle();
    run(phone, "tap previewSendToTeamButton");

    ObjectNode image = lastImage();
    assertEquals("event-past", image.path("eventId").asText());
    assertEquals("overlay-1", image.path("metadata").path("OVERLAY_ID").asText());
    // Downloads the stored binary through the backend's asset route using the binaryId recorded on
    // the image row.
    byte[] stored = new URL("http://localhost:" + backend.port() + "/api/asset/" + image.path("binaryId").asText() + "/binary").openStream().readAllBytes();
    assertTrue(stored.length > 0);
    // After a send the button stays disabled, so the same photo cannot be uploaded twice from this
    // screen.
    assertFalse(((Button) phone.find("previewSendToTeamButton")).isEnabled());
  }

  @Test
  public void shareHandsThePhotoToAnotherAppThroughTheFileProvider() throws Exception
  {
    Activity preview = takePhoto("event-past").current();
    // A fake outside app that accepts image/jpeg sends gives the share action a target to resolve
    // to.
    ComponentName chat = new ComponentName("com.example.chat", "com.example.chat.Share");
    IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    filter.addDataType("image/jpeg");
    shadowOf(preview.getPackageManager()).addActivityIfNotPresent(chat);
    shadowOf(preview.getPackageManager()).addIntentFilterForActivity(chat, filter);

    preview.findViewById(R.id.previewBottomShareButton).performClick();
    // The started activity wraps the real share intent in EXTRA_INTENT, so the inner intent is
    // unpacked before its stream is checked.
    Intent share = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
    assertEquals("com.melrera.app.fileProvider", stream.getAuthority());
    // Decoding through the content resolver proves the provider URI actually serves the JPEG.
    assertNotNull(BitmapFactory.decodeStream(preview.getContentResolver().openInputStream(stream)));
  }

  @Test
  public void saveWritesThePhotoToTheCameraFolderAndUploadsIt() throws Exception
  {
    Phone phone = run(takePhoto("event-past"), "menu Save", "grant WRITE_EXTERNAL_STORAGE");

    // The DCIM/Camera folder must hold exactly one non-empty file, so a fresh storage per test is
    // assumed.
    File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").listFiles();
    assertEquals(1, saved.length);
    assertTrue(saved[0].length() > 0);
    assertTrue(phone.current() instanceof HomeTabActivity);
    // A save still uploads the photo, but with its share flag false.
    assertFalse(lastImage().path("share").asBoolean());
  }

  @Test
  public void myPhotoShowsInMyGalleriesAndCanBeDeleted() throws Exception
  {
    // The event id chooses which gallery the photo lands in; the galleries list then shows that
    // event's title.
    run(takePhoto("event-fanday"), "tap previewSendToTeamButton");
    ObjectNode image = lastImage();
    Phone galleries = openLink("elreno://fancam-galleries");
    assertTrue(galleries.visibleTexts().contains("Fan Day at Riverside Park"));

    Phone phone = openLink("elreno://fancam-gallery?eventId=event-fanday&photoId=" + image.path("id").asText());
    assertTrue(phone.current() instanceof MediaPhotoViewActivity);
    run(phone, "menu Delete");
    confirmDialog();
    phone.waitIdle();
    // Deleting from the single-photo viewer removes the row from the backend store.
    assertNull(backend.store().table("fanImages").get(image.path("id").asText()));

    // deleted from the thumbnail grid's viewer, the emptied gallery closes its screens too
    run(takePhoto("event-fanday"), "tap previewSendToTeamButton");
    phone = openLink("elreno://fancam-gallery?eventId=event-fanday&photoId=" + lastImage().path("id").asText());
    // Pressing Up on the viewer moves to the thumbnail grid, so the second delete starts from a
    // grid tap rather than the link.
    phone.current().onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
    phone.waitIdle();
    GridView grid = phone.current().findViewById(R.id.photoThumbnailGrid);
    grid.performItemClick(grid.getChildAt(0), 0, 0);
    run(phone, "wait", "menu Delete");
    confirmDialog();
    phone.waitIdle();
    // With the only photo deleted, neither the viewer nor the grid may remain open.
    assertFalse(phone.current() instanceof MediaPhotoViewActivity || phone.current() instanceof MediaPhotoThumbnailsActivity);
  }

  // Native graphics mode makes bitmaps decode and draw for real, which pixel checks need.
  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void composingTurnsThePictureUprightAndPassesNonImagesThrough()
  {
    Bitmap overlay = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
    overlay.eraseColor(Color.RED);
    // A 40 by 30 picture composed with a 90-degree turn must come back 30 wide and 40 tall, with
    // the red 4 by 4 overlay covering the pixel at (15, 20), the centre of the turned picture.
    byte[] composed = ImageProcessor.compose(jpeg(40, 30), overlay, 90, true);
    Bitmap turned = BitmapFactory.decodeByteArray(composed, 0, composed.length);
    assertEquals(30, turned.getWidth());
    assertEquals(40, turned.getHeight());
    assertTrue(Color.red(turned.getPixel(15, 20)) > 200);
    byte[] notAnImage = {1, 2, 3};
    // Bytes that do not decode as an image are returned unchanged.
    assertArrayEquals(notAnImage, ImageProcessor.compose(notAnImage, null, 0, false));
  }
}
