/*
 * Parses a stat event card from server-style JSON, saves it in a Bundle, writes the bundle through
 * a Parcel and reads it back. It then checks that the restored copy serializes to the same JSON,
 * keeps its button subtype and still has valid data.
 */
package com.melrera.elreno.fan360.config.viewDescriptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;

import elreno.util.JacksonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatEventCardDescriptorTest
{
  @Test
  public void eventCardSurvivesTheSavedStateParcel()
  {
    // Covers the nested parts of the card: a date, image, link, a button bar with one alert button
    // and one plain button, and two teams with different optional fields.
    String json = "{\"type\":\"STAT_EVENT_CARD\",\"id\":\"ev1\",\"title\":{\"en-US\":\"Derby\"},"
        + "\"date\":{\"format\":null,\"startDateTime\":\"2024-05-01T19:30:00+0000\",\"multiDay\":true},"
        + "\"image\":{\"id\":\"img\",\"externalLink\":\"http://x/img.png\"},\"live\":true,"
        + "\"link\":{\"name\":{\"en-US\":\"Open\"},\"navigationType\":\"INTERNAL_URL\",\"navigationValue\":\"elreno://e\"},"
        + "\"eventButtonBar\":{\"type\":\"BUTTON_BAR\",\"buttons\":[{\"alert\":true,\"icon\":\"bell\"},{\"icon\":\"map\"}]},"
        + "\"versus\":{\"display\":{\"en-US\":\"vs\"},\"leftTeam\":{\"team\":\"El Reno\",\"score\":\"2\",\"winner\":true,\"standing\":1},"
        + "\"rightTeam\":{\"team\":\"Visitors\",\"score\":\"1\",\"timeoutsLeft\":2}},"
        + "\"status\":\"POST_GAME\",\"clock\":\"90:00\",\"period\":\"FT\",\"favoriteable\":true,\"favorited\":true}";
    // Parsed as the base ViewDescriptor, so the "type" field must pick the StatEventCardDescriptor
    // subclass.
    StatEventCardDescriptor card = (StatEventCardDescriptor) JacksonUtil.fromJson(json, ViewDescriptor.class);
    Bundle state = new Bundle();
    state.putParcelable("event", card);

    Parcel parcel = Parcel.obtain();
    state.writeToParcel(parcel, 0);
    // Rewinds the parcel, because reading starts at the current data position, which is at the end
    // after writing.
    parcel.setDataPosition(0);
    // The class loader lets the bundle recreate the descriptor classes it holds.
    Bundle restored = parcel.readBundle(getClass().getClassLoader());
    parcel.recycle();
    StatEventCardDescriptor copy = restored.getParcelable("event");

    // Comparing the JSON forms checks every serialized field at once, without relying on the
    // descriptor's equals.
    assertEquals(JacksonUtil.toJson(card), JacksonUtil.toJson(copy));
    // The first button is the one with "alert":true, and it must come back as the
    // AlertButtonDescriptor subtype, not the base button type.
    assertTrue(copy.eventButtonBar.buttons.get(0) instanceof AlertButtonDescriptor);
    assertTrue(copy.hasValidData());
  }
}
