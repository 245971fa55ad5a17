package com.melrera.elreno.fan360.config.viewDescriptor;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * A date to display and the format to display it in. The JSON carries no type name: an object
 * with event date fields (startDateTime, startDate, displayEndTime, multiDay) is an
 * EventDateWrapper, one with a single "date" is a SocialDateWrapper.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.DEDUCTION, defaultImpl = SocialDateWrapper.class)
@JsonSubTypes({@JsonSubTypes.Type(EventDateWrapper.class), @JsonSubTypes.Type(SocialDateWrapper.class)})
public abstract class BaseDateWrapper {

    public DateWrapperFormat format;
}
