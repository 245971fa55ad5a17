/*
 * Turns a JSON object describing a view into the matching descriptor subclass, choosing the
 * subclass from the object's "type" field. The whole object is read into a tree first, so the type
 * can be read before any typed binding happens. The tree is then written back to a JSON string and
 * bound again to the chosen concrete class through JacksonUtil.fromJson. A type that is missing,
 * unknown or has no case in the switch yields null rather than an exception, so callers must
 * expect null descriptors.
 */
package elreno.util;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.melrera.elreno.fan360.config.viewDescriptor.ButtonBarDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.ButtonListDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.ButtonMatrixDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.CommunicationListDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.DataTableDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.EndPageDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.EventListDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.FancamScrollerDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.GenericBoxScoreDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.HeadToHeadDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.ImageListDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.InfoHeaderDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.JournalMatchesDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.JournalTicketDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.LineupDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.LoyaltyCardMissingDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.LoyaltyContainerDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.NcaaBasketballStatEventCardDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.NcaaFootballStatEventCardDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.NewsViewDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.NonStatEventCardDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.NonStatEventListSummaryDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.PersonHeroDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.ProfileHeroDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.RadioDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.RosterScrollerDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.ScoreboardDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.SignInReminderDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.SimpleDataRowDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.SoccerBoxScoreDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.SoccerStatEventCardDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.StatEventCardDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.TextDescriptionDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.TextExpanderDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.TopStoriesDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.TweetScrollerDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.VenueHeroDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.VideoScrollerDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.ViewDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.ViewType;

import java.io.IOException;

/**
 * Registered with Jackson for the abstract ViewDescriptor type, so a single deserializer can stand
 * in for the whole family of concrete descriptors.
 */
public class ViewDescriptorDeserializer extends JsonDeserializer<ViewDescriptor> {
  @Override
  public ViewDescriptor deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
    // Reading the full tree consumes the object from the parser, which is required because the
    // "type" field may appear anywhere among the fields.
    JsonNode root = jp.getCodec().readTree(jp);
    // path() returns a missing node instead of null when "type" is absent, so asText() below
    // yields an empty string rather than throwing a NullPointerException.
    JsonNode value = root.path("type");
    try {
      // valueOf matches the enum constant name exactly, including case; for example "BUTTON_BAR"
      // matches but "button_bar" or an empty string throws IllegalArgumentException, which is
      // caught below.
      ViewType viewtype = ViewType.valueOf(value.asText());
      // Each case serializes the tree back to a string and binds it to the concrete class, so
      // every field of the original object, including "type", is passed to the subclass binding.
      switch (viewtype) {
        case VENUE_HERO:
          // For example, {"type":"VENUE_HERO", ...} reaches this line and is bound as a
          // VenueHeroDescriptor.
          return JacksonUtil.fromJson(root.toString(), VenueHeroDescriptor.class);
        case BUTTON_LIST:
          return JacksonUtil.fromJson(root.toString(), ButtonListDescriptor.class);
        case BUTTON_BAR:
          return JacksonUtil.fromJson(root.toString(), ButtonBarDescriptor.class);
        case BUTTON_MATRIX:
          return JacksonUtil.fromJson(root.toString(), ButtonMatrixDescriptor.class);
        case DATA_TABLE:
          return JacksonUtil.fromJson(root.toString(), DataTableDescriptor.class);
        case PROFILE_HERO:
          return JacksonUtil.fromJson(root.toString(), ProfileHeroDescriptor.class);
        case EVENT_LIST:
          return JacksonUtil.fromJson(root.toString(), EventListDescriptor.class);
        // Several cases map to a class whose name differs from the type name; here IMAGE_WIDGET is
        // bound as an ImageListDescriptor.
        case IMAGE_WIDGET:
          return JacksonUtil.fromJson(root.toString(), ImageListDescriptor.class);
        case PERSON_HERO:
          return JacksonUtil.fromJson(root.toString(), PersonHeroDescriptor.class);
        case STAT_EVENT_CARD:
          return JacksonUtil.fromJson(root.toString(), StatEventCardDescriptor.class);
        case SOCCER_STAT_EVENT_CARD:
          return JacksonUtil.fromJson(root.toString(), SoccerStatEventCardDescriptor.class);
        case NCAA_BASKETBALL_STAT_EVENT_CARD:
          return JacksonUtil.fromJson(root.toString(), NcaaBasketballStatEventCardDescriptor.class);
        case NCAA_FOOTBALL_STAT_EVENT_CARD:
          return JacksonUtil.fromJson(root.toString(), NcaaFootballStatEventCardDescriptor.class);
        case NON_STAT_EVENT_CARD:
          return JacksonUtil.fromJson(root.toString(), NonStatEventCardDescriptor.class);
        case HEAD_TO_HEAD:
          return JacksonUtil.fromJson(root.toString(), HeadToHeadDescriptor.class);
        // NON_STAT_SCOREBOARD is bound as a list summary descriptor, not as a scoreboard
        // descriptor.
        case NON_STAT_SCOREBOARD:
          return JacksonUtil.fromJson(root.toString(), NonStatEventListSummaryDescriptor.class);
        case SCOREBOARD:
          return JacksonUtil.fromJson(root.toString(), ScoreboardDescriptor.class);
        // ROSTER is bound as a RosterScrollerDescriptor.
        case ROSTER:
          return JacksonUtil.fromJson(root.toString(), RosterScrollerDescriptor.class);
        case LINEUP:
          return JacksonUtil.fromJson(root.toString(), LineupDescriptor.class);
        case SOCCER_BOX_SCORE:
          return JacksonUtil.fromJson(root.toString(), SoccerBoxScoreDescriptor.class);
        // LINE_SCORE shares the generic box score class, while SOCCER_BOX_SCORE above has its own
        // class.
        case LINE_SCORE:
          return JacksonUtil.fromJson(root.toString(), GenericBoxScoreDescriptor.class);
        case TEXT_DESCRIPTION:
          return JacksonUtil.fromJson(root.toString(), TextDescriptionDescriptor.class);
        case TEXT_EXPANDER:
          return JacksonUtil.fromJson(root.toString(), TextExpanderDescriptor.class);
        case VIDEO_WIDGET:
          return JacksonUtil.fromJson(root.toString(), VideoScrollerDescriptor.class);
        case FANCAM_WIDGET:
          return JacksonUtil.fromJson(root.toString(), FancamScrollerDescriptor.class);
        case TOP_STORIES:
          return JacksonUtil.fromJson(root.toString(), TopStoriesDescriptor.class);
        case SIGN_IN_REMINDER:
          return JacksonUtil.fromJson(root.toString(), SignInReminderDescriptor.class);
        case DATA_ROW:
          return JacksonUtil.fromJson(root.toString(), SimpleDataRowDescriptor.class);
        // LOYALTY_CARD_SMALL is bound as the loyalty container descriptor.
        case LOYALTY_CARD_SMALL:
          return JacksonUtil.fromJson(root.toString(), LoyaltyContainerDescriptor.class);
        case LOYALTY_CARD_MISSING:
          return JacksonUtil.fromJson(root.toString(), LoyaltyCardMissingDescriptor.class);
        case INFO_HEADER:
          return JacksonUtil.fromJson(root.toString(), InfoHeaderDescriptor.class);
        case NEWS:
          return JacksonUtil.fromJson(root.toString(), NewsViewDescriptor.class);
        case RADIO:
          return JacksonUtil.fromJson(root.toString(), RadioDescriptor.class);
        case TWITTER_WIDGET:
          return JacksonUtil.fromJson(root.toString(), TweetScrollerDescriptor.class);
        case END_OF_PAGE:
          return JacksonUtil.fromJson(root.toString(), EndPageDescriptor.class);
        case COMMUNICATION:
          return JacksonUtil.fromJson(root.toString(), CommunicationListDescriptor.class);
        case JOURNAL_TICKET:
          return JacksonUtil.fromJson(root.toString(), JournalTicketDescriptor.class);
        // MY_MATCHES is bound as a JournalMatchesDescriptor.
        case MY_MATCHES:
          return JacksonUtil.fromJson(root.toString(), JournalMatchesDescriptor.class);
        // Reached by any ViewType constant that has no case above; such views come back as null,
        // so adding a new ViewType also needs a case here for it to be built.
        default:
          return null;
      }
    } catch (IllegalArgumentException e) {
      // Also reached if an IllegalArgumentException escapes from any JacksonUtil.fromJson call in
      // the switch, since those calls sit inside the same try block; IOException is not caught and
      // propagates to the caller.
      return null;
    }
  }
}
