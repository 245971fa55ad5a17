/*
 * One rejected input field: its name, error kind and message.
 */
package com.melrera.fan360.error;

import com.melrera.fan360.ErrorType;

public class Fan360ErrorField {
    public String field;
    public ErrorType errorType;
    public String message;
}
