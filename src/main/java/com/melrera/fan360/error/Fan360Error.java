package com.melrera.fan360.error;

import java.util.List;

/**
 * The error body the server sends: a type, a message and, for rejected input, one entry per field.
 */
public class Fan360Error {
    public Fan360ErrorType type;
    public String message;
    public List<Fan360ErrorField> fields;
}
