/*
 * Robolectric tests for model and utility rules. They cover a StatEvent parcel round trip with
 * sport-specific game stats, deep cloning through CloneableObject, NumberUtils arithmetic and
 * comparison, PagingDirection.combine, MIMEType strings, and the PhotoContent thumbnail fallback.
 */
package com.melrera.fan360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.melrera.elreno.fan360.domain.CloneableObject;
import com.melrera.elreno.fan360.enums.PagingDirection;
import com.melrera.fan360.stats.football.FootballGameStats;

import elreno.module.stats.core.utils.NumberUtils;
import elreno.service.MIMEType;
import elreno.util.JacksonUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest
{
  @Test
  public void liveStatEventFromTheServerSurvivesTheParcelWithItsSportStats()
  {
    // The JSON carries an unrecognised sport value and an unknown "extra" property. Parsing must
    // still succeed, and the assertion below expects the sport to come out null.
    StatEvent event = JacksonUtil.fromJson("{\"id\":\"e1\",\"name\":{\"en-US\":\"Derby\"},\"eventType\":\"SPORTING\","
        + "\"sport\":\"CURLING\",\"displayStartTime\":\"2024-05-01T19:30:00+0000\",\"extra\":1,"
        + "\"participants\":[{\"detailId\":\"t1\",\"detailType\":\"TEAM\",\"name\":{\"en-US\":\"El Reno\"}}]}",
        StatEvent.class);
    // The game stats are parsed as the football subtype and attached to the event, so the parcel
    // must keep the subclass.
    event.gameStats = JacksonUtil.fromJson("{\"eventId\":\"e1\",\"status\":\"IN_GAME\",\"period\":\"SECOND_HALF\","
        + "\"elapsedMinutes\":67,\"down\":3,\"homeTeamStatus\":{\"teamId\":\"t1\",\"score\":2,"
        + "\"currentlyActivePlayers\":[\"p1\"],\"substitutions\":[{\"onPlayerId\":\"p1\",\"offPlayerId\":\"p2\"}]}}",
        FootballGameStats.class);

    Parcel parcel = Parcel.obtain();
    parcel.writeParcelable(event, 0);
    parcel.setDataPosition(0);
    StatEvent copy = parcel.readParcelable(StatEvent.class.getClassLoader());
    parcel.recycle();

    assertNull(event.sport);
    // Equality after the round trip means every field equals checks was written and read back.
    assertEquals(event, copy);
    assertEquals(EventStatus.IN_GAME, copy.gameStats.status);
    // Reading down after the cast shows that the FootballGameStats subtype, not just the base
    // stats, survived the parcel.
    assertEquals(Integer.valueOf(3), ((FootballGameStats) copy.gameStats).down);
  }

  /**
   * A minimal CloneableObject with one list field and one array field, for checking whether clone
   * shares them.
   */
  public static class Squad extends CloneableObject<Squad>
  {
    public List<Integer> numbers = new ArrayList<>();
    public String[] names = {};
  }

  @Test
  public void deepCloneCopiesListsOfNumbersAndArraysApartFromTheSource()
  {
    Squad squad = new Squad();
    squad.numbers.add(9);
    squad.names = new String[]{"Patel"};
    // The copy is changed after cloning. The source staying as it was shows that both the list and
    // the array were copied rather than shared.
    Squad copy = squad.clone();
    copy.numbers.add(1);
    copy.names[0] = "Torres";
    assertEquals(List.of(9), squad.numbers);
    assertEquals("Patel", squad.names[0]);
  }

  @Test
  public void addNumbersStaysIntegralUntilAFloatingValueJoins()
  {
    // An int plus an int stays an Integer (5). When the sum passes Integer.MAX_VALUE it becomes
    // the Long 2147483648, and a float operand makes the result the Double 2.5.
    assertEquals(5, NumberUtils.addNumbers(2, 3));
    assertEquals(Integer.MAX_VALUE + 1L, NumberUtils.addNumbers(Integer.MAX_VALUE, 1));
    assertEquals(2.5, NumberUtils.addNumbers(2, 0.5f));
  }

  @Test
  public void compareNumbersOrdersAcrossNumberTypes()
  {
    // Compares by value across Integer, Long, Double and Float, so 2 and 2.0f compare as equal.
    assertTrue(NumberUtils.compareNumbers(2, 3L) < 0);
    assertTrue(NumberUtils.compareNumbers(3L, 2.5) > 0);
    assertEquals(0, NumberUtils.compareNumbers(2, 2.0f));
  }

  @Test
  public void percentIsTheShareOfTheTotalAndZeroForNoTotal()
  {
    // The result is a fraction, not a percentage: 3 of 12 gives 0.25. A total of 0 gives 0 rather
    // than an infinite or NaN value.
    assertEquals(0.25f, NumberUtils.convertNumberToPercent(3, 12), 0f);
    assertEquals(0f, NumberUtils.convertNumberToPercent(3, 0), 0f);
  }

  @Test
  public void combinedPagingKeepsOnlyDirectionsOpenInBoth()
  {
    // Keeps only the directions open in both inputs, so BOTH with TOP gives TOP, and BOTTOM with
    // TOP gives NONE. A null on either side leaves the other input unchanged.
    assertEquals(PagingDirection.TOP, PagingDirection.combine(PagingDirection.BOTH, PagingDirection.TOP));
    assertEquals(PagingDirection.NONE, PagingDirection.combine(PagingDirection.BOTTOM, PagingDirection.TOP));
    assertEquals(PagingDirection.BOTTOM, PagingDirection.combine(null, PagingDirection.BOTTOM));
    assertEquals(PagingDirection.TOP, PagingDirection.combine(PagingDirection.TOP, null));
  }

  @Test
  public void mimeTypeIsSentAsItsMediaType()
  {
    assertEquals("image/jpeg", MIMEType.IMAGE_JPEG.toString());
    assertEquals("image/png", MIMEType.IMAGE_PNG.toString());
  }

  @Test
  public void photoThumbnailFallsBackToThePhoto()
  {
    // With no thumbnailId in the JSON, getThumbnailId returns the photoId, and once a thumbnailId
    // is set it is returned instead.
    PhotoContent photo = JacksonUtil.fromJson("{\"photoId\":\"a1\"}", PhotoContent.class);
    assertEquals("a1", photo.getThumbnailId());
    photo.thumbnailId = "t1";
    assertEquals("t1", photo.getThumbnailId());
  }
}
