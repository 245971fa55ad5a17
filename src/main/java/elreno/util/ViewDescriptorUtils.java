/*
 * Turns configuration descriptors into runtime behavior. It checks whether a navigable
 * descriptor's type and value can produce an action, builds the click listener that performs that
 * action, creates the described view for a view type, and formats a date wrapper into display
 * text. All methods are static and keep no state between calls. isValidNavigation and
 * generateNavigation are meant to be used together: every navigation type the first can accept
 * gets a non-null listener from the second, while APP_DRIVEN, unlisted types and a null descriptor
 * or type yield false and null. The factories and the date formatter also return null for
 * unmatched input instead of throwing.
 */
package elreno.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.melrera.elreno.fan360.config.viewDescriptor.BaseDateWrapper;
import com.melrera.elreno.fan360.config.viewDescriptor.DescriptorMetadata;
import com.melrera.elreno.fan360.config.viewDescriptor.DescriptorMetadataType;
import com.melrera.elreno.fan360.config.viewDescriptor.EventDateWrapper;
import com.melrera.elreno.fan360.config.viewDescriptor.NavigableDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.SocialDateWrapper;
import com.melrera.elreno.fan360.config.viewDescriptor.ViewDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.ViewType;

import elreno.ElrenoProxy;
import elreno.module.main.ElrenoLogger;
import elreno.view.EndPageView;
import elreno.view.described.AdvertisementView;
import elreno.view.described.ButtonBar;
import elreno.view.described.ButtonList;
import elreno.view.described.ButtonMatrix;
import elreno.view.described.CommunicationList;
import elreno.view.described.DataTableView;
import elreno.view.described.DescribedView;
import elreno.view.described.EventCard;
import elreno.view.described.EventList;
import elreno.view.described.FancamScroller;
import elreno.view.described.GenericBoxScoreCard;
import elreno.view.described.HeadToHeadView;
import elreno.view.described.InfoHeaderView;
import elreno.view.described.JournalMatchesScrollerView;
import elreno.view.described.JournalTicketView;
import elreno.view.described.LineupView;
import elreno.view.described.LoyaltyContainerView;
import elreno.view.described.NcaaBasketballStatEventCardView;
import elreno.view.described.NcaaFootballStatEventCardView;
import elreno.view.described.NewsView;
import elreno.view.described.NonStatEventCardView;
import elreno.view.described.NonStatEventListView;
import elreno.view.described.NonStatsEventHeader;
import elreno.view.described.PersonHero;
import elreno.view.described.ProfileHero;
import elreno.view.described.RadioView;
import elreno.view.described.RosterScrollerView;
import elreno.view.described.ScoreboardView;
import elreno.view.described.SignInReminder;
import elreno.view.described.SimpleDataRowView;
import elreno.view.described.SoccerBoxScore;
import elreno.view.described.SoccerStatEventCardView;
import elreno.view.described.StatEventCardView;
import elreno.view.described.StatsEventHeader;
import elreno.view.described.TextDescription;
import elreno.view.described.TextExpander;
import elreno.view.described.TopStoriesView;
import elreno.view.described.TweetScroller;
import elreno.view.described.VenueHero;
import elreno.view.described.VideoScroller;
import elreno.view.described.loyalty.LoyaltyCardMissingView;

/**
 * Holds only static helpers and declares no fields, so calls never affect one another.
 */
public class ViewDescriptorUtils {

    /**
     * Check if the {@link NavigableDescriptor} will generate something valid when called
     * with {@link #generateNavigation(Context, NavigableDescriptor)}.
     *
     * @param navigableDescriptor desired descriptor
     * @return boolean
     */
    public static boolean isValidNavigation(NavigableDescriptor navigableDescriptor) {

        // The descriptor and its type are checked before the switch, because switching on a null
        // enum value throws a NullPointerException.
        if (navigableDescriptor == null || navigableDescriptor.navigationType == null)
            return false;

        // Several cases fall through on purpose, so the order of the cases decides which checks a
        // value gets; moving a case changes the result for phone and SMS values.
        switch (navigableDescriptor.navigationType) {
            case EXTERNAL_URL:
                // A null or empty value is invalid; any non-empty value counts as valid as long as
                // Uri.parse returns without throwing.
                if (!TextUtils.isEmpty(navigableDescriptor.navigationValue)) {
                    try {
                        Uri.parse(navigableDescriptor.navigationValue);
                        return true;
                    } catch (Exception ex) {
                        // not a parsable URI
                    }
                }
                return false;

            case EMAIL_URL:
                if (navigableDescriptor.navigationValue == null)
                    return false;
                // Only the scheme prefix is checked, and the check is case-sensitive: "mailto:x"
                // passes, while "MAILTO:x" or a bare address returns false.
                return navigableDescriptor.navigationValue.startsWith("mailto:");

            case PHONE_URL:
                if (navigableDescriptor.navigationValue == null)
                    return false;
                // A value starting with "tel:" is valid; any other phone value is not rejected
                // here but carried on into the SMS check and then the internal check below.
                if (navigableDescriptor.navigationValue.startsWith("tel:"))
                    return true;
                // falls through to the SMS check

            case SMS_URL:
                if (navigableDescriptor.navigationValue == null)
                    return false;
                // Matches any value beginning with "sms", so both "sms:" and "smsto:" pass; a
                // value that does not match, whether it arrived as SMS_URL or from the phone case,
                // goes on to the internal check.
                if (navigableDescriptor.navigationValue.startsWith("sms"))
                    return true;
                // falls through to the internal check

            case INTERNAL_URL:
                // Gives the final verdict for internal links, and also for phone or SMS values
                // that matched neither prefix.
                return ElrenoNavigator.isValidInternalNavigation(navigableDescriptor.navigationValue);

            case EXTERNAL_DEEP_LINK:
                // All three metadata entries are looked up first; a missing entry and an entry
                // with an empty value are both treated as unavailable.
                DescriptorMetadata deepLinkData = navigableDescriptor.getMetadataforType(DescriptorMetadataType.ANDROID_DEEP_LINK);
                DescriptorMetadata packageData = navigableDescriptor.getMetadataforType(DescriptorMetadataType.ANDROID_TARGET_PACKAGE);
                DescriptorMetadata storeLinkData = navigableDescriptor.getMetadataforType(DescriptorMetadataType.ANDROID_STORE_LINK);

                boolean deepLinkDataAvailable = deepLinkData != null && !TextUtils.isEmpty(deepLinkData.value);
                boolean packageDataAvailable = packageData != null && !TextUtils.isEmpty(packageData.value);
                // For example, a package plus a store link gives true, a deep link plus a store
                // link gives true, and a deep link with no store link gives false.
                boolean storeLinkDataAvailable = storeLinkData != null && !TextUtils.isEmpty(storeLinkData.value);

                // we have needed metadata if:
                // - the deep-link or the package was supplied
                // - AND the App Store link was supplied

                return (deepLinkDataAvailable || packageDataAvailable) && storeLinkDataAvailable;

            // No action is built for app-driven navigation, so it is never valid here, and neither
            // is any type without its own case.
            case APP_DRIVEN:
            default:
                return false;
        }
    }

    /**
     * Builds an {@link View.OnClickListener} that performs the descriptor's navigation.
     *
     * @return may be null
     */
    public static View.OnClickListener generateNavigation(final Context context, final NavigableDescriptor navigableDescriptor) {

        // A null descriptor or type, like APP_DRIVEN and unlisted types, reaches the final return
        // null, so callers must check the result before attaching it to a view.
        if (navigableDescriptor != null && navigableDescriptor.navigationType != null) {

            // Each case returns a new anonymous listener that captures the context and the
            // descriptor; the navigation value is read when the click happens, not when the
            // listener is built.
            switch (navigableDescriptor.navigationType) {
            case INTERNAL_URL:
                return new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An empty value at click time shows an error instead of navigating.
                        if (TextUtils.isEmpty(navigableDescriptor.navigationValue)) {
                            ElrenoLogger.showOopsError(context);

                        } else {
                            // The screen hit is sent first, using the descriptor's localized name,
                            // and handleGA runs only after navigateInternally has returned.
                            ElrenoProxy.getInstance().sendGAScreenHit(LocalizedStringUtil.getString(navigableDescriptor.name));
                            ElrenoNavigator.navigateInternally(context, ElrenoNavigator.generateIntent(context, navigableDescriptor));
                            ElrenoNavigator.handleGA(navigableDescriptor);
                        }
                    }
                };

            case EXTERNAL_URL:
                return new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (TextUtils.isEmpty(navigableDescriptor.navigationValue)) {
                            ElrenoLogger.showOopsError(context);

                        } else {
                            // The screen hit is sent before the try, so it is recorded even when
                            // starting the activity then fails.
                            ElrenoProxy.getInstance().sendGAScreenHit(LocalizedStringUtil.getString(navigableDescriptor.name));
                            // handleGA sits inside the try after startActivity, so analytics are
                            // recorded only when the activity started; the catch shows an error
                            // instead of letting the click crash.
                            try {
                                context.startActivity(ElrenoNavigator.generateIntent(context, navigableDescriptor));
                                ElrenoNavigator.handleGA(navigableDescriptor);
                            } catch (Exception ex) {
                                // no application may handle the link
                                ElrenoLogger.showGenericError(context, ex);
                            }
                        }
                    }
                };

            case EMAIL_URL:
                return new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The email, phone, SMS and deep-link listeners do no empty-value check
                        // and send no screen hit; a bad value surfaces only as an exception from
                        // starting the activity, which is shown as a generic error.
                        try {
                            context.startActivity(ElrenoNavigator.generateIntent(context, navigableDescriptor));
                            ElrenoNavigator.handleGA(navigableDescriptor);
                        } catch (Exception ex) {
                            // devices without an email application may throw an exception
                            ElrenoLogger.showGenericError(context, ex);
                        }
                    }
                };

            case PHONE_URL:
                return new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The intent is built before the try, so the catch covers only
                        // startActivity and handleGA.
                        Intent callIntent = ElrenoNavigator.generateIntent(context, navigableDescriptor);
                        try {
                            context.startActivity(callIntent);
                            ElrenoNavigator.handleGA(navigableDescriptor);
                        } catch (Exception ex) {
                            // devices without a phone may throw an exception
                            ElrenoLogger.showGenericError(context, ex);
                        }
                    }
                };

            case SMS_URL:
                return new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            context.startActivity(ElrenoNavigator.generateIntent(context, navigableDescriptor));
                            ElrenoNavigator.handleGA(navigableDescriptor);
                        } catch (Exception ex) {
                            // devices without a messaging application may throw an exception
                            ElrenoLogger.showGenericError(context, ex);
                        }
                    }
                };

            case EXTERNAL_DEEP_LINK:
                return new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // How the intent is chosen from the deep-link, package and store-link
                            // metadata is decided inside ElrenoNavigator.generateIntent; a failure
                            // to start it is reported, not thrown.
                            context.startActivity(ElrenoNavigator.generateIntent(context, navigableDescriptor));
                            ElrenoNavigator.handleGA(navigableDescriptor);
                        } catch (Exception ex) {
                            // no store link, or no application for it
                            ElrenoLogger.showGenericError(context, ex);
                        }
                    }
                };

            // Breaking out leads to the null return, so views with app-driven navigation get no
            // listener from here.
            case APP_DRIVEN:
            default:
                break;
            }
        }

        return null;
    }


    // --------- //
    // Factories //
    // --------- //

    public static <S extends ViewDescriptor, T extends DescribedView<S>> T generateDescribedViewForDescriptor(Context context, S viewDescriptor) {

        // Dispatches on the descriptor's type alone, and T is inferred from the caller's
        // assignment; if the view built for that type does not match it, the ClassCastException
        // appears at the caller, not here.
        if (viewDescriptor != null)
            return generateDescribedViewForType(context, viewDescriptor.type);

        return null;
    }

    /**
     * Creates a new view on every call. Each cast to T is unchecked because of type erasure, so a
     * mismatched T fails only where the caller stores the result. There is no default case, so a
     * null type or a type without a case returns null.
     */
    public static <T extends DescribedView<?>> T generateDescribedViewForType(Context context, ViewType viewType) {

        if (viewType != null) {
            switch (viewType) {
                case BUTTON_BAR:
                    return (T) new ButtonBar(context);

                case BUTTON_LIST:
                    return (T) new ButtonList(context);

                case BUTTON_MATRIX:
                    return (T) new ButtonMatrix(context);

                case STATS_HERO:
                    return (T) new StatsEventHeader(context);

                case TEXT_DESCRIPTION:
                    return (T) new TextDescription(context);

                case TEXT_EXPANDER:
                    return (T) new TextExpander(context);

                case NON_STATS_HERO:
                    return (T) new NonStatsEventHeader(context);

                case SOCCER_BOX_SCORE:
                    return (T) new SoccerBoxScore(context);

                case LINE_SCORE:
                    return (T) new GenericBoxScoreCard(context);

                case TWITTER_WIDGET:
                    return (T) new TweetScroller(context);

                case IMAGE_WIDGET:
                    return (T) new AdvertisementView(context);

                case SCOREBOARD:
                    return (T) new ScoreboardView(context);

                case VIDEO_WIDGET:
                    return (T) new VideoScroller(context);

                case FANCAM_WIDGET:
                    return (T) new FancamScroller(context);

                case TOP_STORIES:
                    return (T) new TopStoriesView(context);

                case COMMUNICATION:
                    return (T) new CommunicationList(context);

                case RADIO:
                    return (T) new RadioView(context);

                case SOCCER_STAT_EVENT_CARD:
                    // The stat, soccer and non-stat card types share the EventCard container and
                    // differ only in the card view class passed to it.
                    return (T) new EventCard<>(context, SoccerStatEventCardView.class);

                case STAT_EVENT_CARD:
                    return (T) new EventCard<>(context, StatEventCardView.class);

                case NON_STAT_EVENT_CARD:
                    return (T) new EventCard<>(context, NonStatEventCardView.class);

                case EVENT_LIST:
                    return (T) new EventList(context);

                case NON_STAT_SCOREBOARD:
                    return (T) new NonStatEventListView(context);

                case HEAD_TO_HEAD:
                    return (T) new HeadToHeadView(context);

                case VENUE_HERO:
                    return (T) new VenueHero(context);

                case PERSON_HERO:
                    return (T) new PersonHero(context);

                case PROFILE_HERO:
                    return (T) new ProfileHero(context);

                case DATA_TABLE:
                    return (T) new DataTableView(context);

                case DATA_ROW:
                    return (T) new SimpleDataRowView(context);

                case ROSTER:
                    return (T) new RosterScrollerView(context);

                case SIGN_IN_REMINDER:
                    return (T) new SignInReminder(context);

                case END_OF_PAGE:
                    return (T) new EndPageView(context);

                case INFO_HEADER:
                    return (T) new InfoHeaderView(context);

                case NEWS:
                    return (T) new NewsView(context);

                case LOYALTY_CARD_MISSING:
                    return (T) new LoyaltyCardMissingView(context);

                case LOYALTY_CARD_SMALL:
                    // The small loyalty card gets the container view, while the missing-card state
                    // above has a view of its own.
                    return (T) new LoyaltyContainerView(context);
                case MY_MATCHES:
                    return (T) new JournalMatchesScrollerView(context);

                case JOURNAL_TICKET:
                    return (T) new JournalTicketView(context);

                case LINEUP:
                    return (T) new LineupView(context);

                // stat event cards
                case NCAA_BASKETBALL_STAT_EVENT_CARD:
                    // The NCAA card types reuse EventCard in the same way, each with its own
                    // sport-specific card view class.
                    return (T) new EventCard<>(context, NcaaBasketballStatEventCardView.class);

                case NCAA_FOOTBALL_STAT_EVENT_CARD:
                    return (T) new EventCard<>(context, NcaaFootballStatEventCardView.class);
            }
        }

        // Reached for a null type and for every ViewType value without a case above.
        return null;
    }

    // -------- //
    // Utility  //
    // -------- //

    /**
     * Formats the wrapped date according to its format. Formats that don't match the
     * wrapper type fall through to the next format.
     *
     * @return formatted input date, may be null
     */
    public static String generateDateTimeStringFromWrapper(Context context, BaseDateWrapper baseDateWrapper) {

        // A null wrapper or a wrapper without a format gives null.
        if (baseDateWrapper != null && baseDateWrapper.format != null) {

            // Most cases fall through: each first checks for the wrapper subclass it handles and,
            // if that does not match, control drops into the next case, so the case order decides
            // which formatter a mismatched wrapper ends up with. The chain stops at ONLY_DAY;
            // ONLY_MONTH, ONLY_YEAR and LONG_DATE break instead.
            switch (baseDateWrapper.format) {
                case SHORT_DATE:
                    // Event wrappers pass startDateTime, displayEndTime, startDate and multiDay to
                    // the event formatter; a social wrapper skips both event cases and is first
                    // handled at BASE_SHORT_DATE.
                    if (baseDateWrapper instanceof EventDateWrapper) {
                        return NewEventUtil.getEventShortDateString(context,
                                ((EventDateWrapper) baseDateWrapper).startDateTime,
                                ((EventDateWrapper) baseDateWrapper).displayEndTime,
                                ((EventDateWrapper) baseDateWrapper).startDate,
                                ((EventDateWrapper) baseDateWrapper).multiDay);
                    }
                    // falls through

                case LONG_DATE_TIME:
                    if (baseDateWrapper instanceof EventDateWrapper) {
                        return NewEventUtil.getEventMediumDateTimeString(context,
                                ((EventDateWrapper) baseDateWrapper).startDateTime,
                                ((EventDateWrapper) baseDateWrapper).displayEndTime,
                                ((EventDateWrapper) baseDateWrapper).startDate,
                                ((EventDateWrapper) baseDateWrapper).multiDay);
                    }
                    // falls through

                case BASE_SHORT_DATE:
                    // A social wrapper with a null date skips this case and the next and lands in
                    // MEDIUM_TIME. Trace: SHORT_DATE with such a wrapper passes SHORT_DATE,
                    // LONG_DATE_TIME, BASE_SHORT_DATE and BASE_LONG_DATE_TIME, then returns the
                    // medium time string for a null date.
                    if (baseDateWrapper instanceof SocialDateWrapper && ((SocialDateWrapper) baseDateWrapper).date != null) {
                        return DateFormatUtil.getShortDate(context, ((SocialDateWrapper) baseDateWrapper).date);
                    }
                    // falls through

                case BASE_LONG_DATE_TIME:
                    if (baseDateWrapper instanceof SocialDateWrapper && ((SocialDateWrapper) baseDateWrapper).date != null) {
                        return DateFormatUtil.getMediumDate(context, ((SocialDateWrapper) baseDateWrapper).date);
                    }
                    // falls through

                case MEDIUM_TIME:
                    // Any social wrapper reaching this case returns here, even with a null date,
                    // so social wrappers reach the cases below only when the format is
                    // FULL_DATE_TIME or a later label.
                    if (baseDateWrapper instanceof SocialDateWrapper) {
                        return NewEventUtil.getEventMediumTimeString(context, (((SocialDateWrapper) baseDateWrapper).date));
                    }
                    // falls through

                case FULL_DATE_TIME:
                    // An event wrapper that reaches this case returns here; for example,
                    // BASE_SHORT_DATE on an event wrapper skips the two base-date cases and the
                    // medium-time case and returns the long date-time string.
                    if (baseDateWrapper instanceof EventDateWrapper) {
                        return NewEventUtil.getEventLongDateTimeString(context,
                                ((EventDateWrapper) baseDateWrapper).startDateTime,
                                ((EventDateWrapper) baseDateWrapper).displayEndTime,
                                ((EventDateWrapper) baseDateWrapper).startDate,
                                ((EventDateWrapper) baseDateWrapper).multiDay);
                    }
                    // falls through

                case FULL_START_DATE_TIME:
                    if (baseDateWrapper instanceof EventDateWrapper) {
                        // Uses startDateTime when it is present and otherwise falls back to
                        // startDate.
                        return DateFormatUtil.getLongDateTimeNormal(context, ((EventDateWrapper) baseDateWrapper).startDateTime != null ?
                                ((EventDateWrapper) baseDateWrapper).startDateTime : ((EventDateWrapper) baseDateWrapper).startDate);
                    }
                    // falls through

                case ONLY_DAY:
                    // Ends the fall-through chain: a social wrapper arriving from FULL_DATE_TIME
                    // or FULL_START_DATE_TIME gets only its day number, and any other wrapper
                    // breaks out and returns null.
                    if (baseDateWrapper instanceof SocialDateWrapper) {
                        return DateFormatUtil.getDayNumber(((SocialDateWrapper) baseDateWrapper).date);
                    }
                    break;
                case ONLY_MONTH:
                    if (baseDateWrapper instanceof SocialDateWrapper) {
                        return DateFormatUtil.getMonthAbbrev(((SocialDateWrapper) baseDateWrapper).date);
                    }
                    break;
                case ONLY_YEAR:
                    if (baseDateWrapper instanceof SocialDateWrapper) {
                        return DateFormatUtil.getYear(((SocialDateWrapper) baseDateWrapper).date);
                    }
                    break;
                case LONG_DATE:
                    // Like ONLY_MONTH and ONLY_YEAR, this case does not fall through, so an event
                    // wrapper with any of these three formats gets null.
                    if (baseDateWrapper instanceof SocialDateWrapper && ((SocialDateWrapper) baseDateWrapper).date != null) {
                        return DateFormatUtil.getLongDate(context, ((SocialDateWrapper) baseDateWrapper).date);
                    }
                    break;
                default:
                    break;
            }

        }

        // Also reached by wrappers that are neither event nor social wrappers, whatever their
        // format.
        return null;
    }
}
