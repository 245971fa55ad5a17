/*
 * Wraps one Date for value comparison, with JsonTypeInfo.Id.NONE turning off Jackson type ids for
 * this class.
 */
package com.melrera.elreno.fan360.config.viewDescriptor;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.Date;
import java.util.Objects;

/**
 * A single instant, such as the posting time of a story, video or tweet.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NONE)
public class SocialDateWrapper extends BaseDateWrapper {

    public Date date;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The getClass test means a subclass instance is never equal to a SocialDateWrapper.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SocialDateWrapper that = (SocialDateWrapper) o;
        return format == that.format && Objects.equals(date, that.date);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal wrappers always share a hash.
        return Objects.hash(format, date);
    }
}
