/*
 * Builds a headline list from featured content: stories, galleries and videos are merged into one
 * list, sorted newest first, optionally limited to items newer than a day cutoff, and cut to a
 * maximum count. A null FeaturedContent throws, while a maxResults of zero or no items at all
 * gives an empty list. The shared comparator treats a missing timestamp as the epoch, so such
 * items sort last.
 */
package elreno.module.media.view;

import com.melrera.fan360.BaseContent;
import com.melrera.fan360.FeaturedContent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Used to filter media cards from a {@link FeaturedContent} object
 */
public class MediaCardUtil
{
   public static final int TOP_STORIES_COUNT = 3;
   public static final int TOP_STORIES_FILTER_DAYS = 30;

   public interface TopHeadlinesLoadedCallback
   {
      void topHeadlinesLoaded(List<BaseContent> baseContentList);
   }

   public static List<BaseContent> topHeadlinesFromFeaturedContent(FeaturedContent featuredContent, int filterDays,
      int maxResults)
   {
      if (featuredContent != null)
      {
         // Zero asks for no results; a negative value, by the check in the loop, means no limit.
         if (maxResults == 0)
         {
            return Collections.emptyList();
         }

         ArrayList<BaseContent> aggregatedList = new ArrayList<>();

         if (featuredContent.stories != null)
         {
            aggregatedList.addAll(featuredContent.stories);
         }

         if (featuredContent.galleries != null)
         {
            aggregatedList.addAll(featuredContent.galleries);
         }

         if (featuredContent.videos != null)
         {
            aggregatedList.addAll(featuredContent.videos);
         }

         if (aggregatedList.size() > 0)
         {
            Collections.sort(aggregatedList, CONTENT_DESCENDING_COMPARATOR);

            Date cutOffDate = null;
            // A negative filterDays turns date filtering off; 30 sets the cutoff to this moment 30
            // days ago, and only items strictly after it pass.
            if (filterDays >= 0)
            {
               Calendar cal = Calendar.getInstance();
               cal.add(Calendar.DATE, -filterDays);
               cutOffDate = cal.getTime();
            }

            ArrayList<BaseContent> filteredList = new ArrayList<>();

            for (BaseContent content: aggregatedList)
            {
               boolean addContent = true;
               if (cutOffDate != null)
               {
                  // Once a cutoff exists, items with no timestamp are dropped.
                  addContent = content.timestamp != null && content.timestamp.after(cutOffDate);
               }
               if (addContent)
               {
                  filteredList.add(content);
               }

               // The list is already sorted, so stopping at maxResults keeps the newest matches;
               // with 3, the loop ends right after the third kept item.
               if (maxResults > 0 && filteredList.size() == maxResults)
               {
                  break;
               }
            }

            return filteredList;
         }
      }
      else
      {
         throw new IllegalArgumentException("FeaturedContent is null");
      }

      return Collections.emptyList();
   }

   public static final Comparator<BaseContent> CONTENT_DESCENDING_COMPARATOR = (lhs, rhs) ->
   {
      long lhsTimestamp = lhs.timestamp != null ? lhs.timestamp.getTime() : 0L;
      long rhsTimestamp = rhs.timestamp != null ? rhs.timestamp.getTime() : 0L;

      //sort descending (NEWEST to OLDEST)
      if (lhsTimestamp > rhsTimestamp)
      {
         return -1;
      }
      else if (lhsTimestamp < rhsTimestamp)
      {
         return 1;
      }

      return 0;
   };
}
