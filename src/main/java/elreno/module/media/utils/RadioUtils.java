/*
 * Picks the broadcast an event can play as radio. getCompatibleBroadcast walks the event's
 * broadcasts in order and returns the first web-type one that passes two checks: it must be on air
 * now, or the media settings must say to ignore broadcast time, and getAudioStream must find an
 * audio stream for it. getAudioStream returns the first audio-typed stream that has a non-null
 * URL. Both methods return null when nothing matches, including on null input.
 */
package elreno.module.media.utils;

import com.melrera.elreno.fan360.common.Broadcast;
import com.melrera.elreno.fan360.common.Stream;
import com.melrera.elreno.fan360.enums.BroadcastTypeCode;
import com.melrera.elreno.fan360.enums.StreamTypeCode;
import com.melrera.elreno.fan360.events.Event;

import java.util.Date;

import elreno.ElrenoProxy;

public class RadioUtils
{
   public static Broadcast getCompatibleBroadcast(Event event)
   {
      if (event != null && event.broadcasts != null)
      {
         Date nowDate = new Date();
         for (Broadcast broadcast : event.broadcasts)
         {
            if (broadcast.type != null && broadcast.type.key != null && broadcast.type.key == BroadcastTypeCode.WEB)
            {
               boolean validTime = false;
               // check the date boundaries
               if (ElrenoProxy.getInstance().getSettings().getMediaIgnoreBroadcastTime())
               {
                  validTime = true;
               }
               else
               {
                  // The start time must be set and in the past, and a null end time means
                  // open-ended, so a broadcast that started an hour ago with no end counts as on
                  // air.
                  validTime = (broadcast.startTime != null && broadcast.startTime.before(nowDate) &&
                        (broadcast.endTime == null || broadcast.endTime.after(nowDate)));
               }
               if (validTime && getAudioStream(broadcast) != null)
               {
                  return broadcast;
               }
            }
         }
      }
      return null;
   }

   public static Stream getAudioStream(Broadcast broadcast)
   {
      if (broadcast != null && broadcast.streams != null)
      {
         for (Stream stream : broadcast.streams)
         {
            if (stream.type != null && stream.type.key != null && stream.type.key == StreamTypeCode.AUDIO &&
                  stream.url != null)
            {
               return stream;
            }
         }
      }
      return null;
   }
}
