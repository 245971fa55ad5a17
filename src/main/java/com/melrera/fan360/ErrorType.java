/*
 * Reasons a value is rejected: required, invalid or duplicate.
 */
package com.melrera.fan360;

public enum ErrorType {
    REQUIRED, INVALID, DUPLICATE
}
