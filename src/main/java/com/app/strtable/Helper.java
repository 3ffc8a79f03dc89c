/*
 * Declares a public class with no members of its own.
 */
package com.app.strtable;

public class Helper {
}
