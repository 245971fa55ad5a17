// Stand-in for the Experience SDK's exception (the SDK is not served).
package com.experience.android.exception;

public class ExperienceException extends Exception {
    public ExperienceException(String message) {
        super(message);
    }
}
