/*
 * Declares a final class with no fields or methods, which cannot be subclassed.
 */
package com.app.strtable;

public final class Constants2 {
}
