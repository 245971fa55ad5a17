/*
 * Error kinds that the server reports in an error body's type.
 */
package com.melrera.fan360.error;

public enum Fan360ErrorType {
    SESSION_EXPIRED, EXPIRED, DUPLICATE_ANSWER, INVALID_TWITTER_TOKEN
}
