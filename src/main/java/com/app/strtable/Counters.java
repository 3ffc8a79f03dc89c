/*
 * Shares a long table, null until assigned, and a count starting at zero.
 */
package com.app.strtable;

public class Counters {
    public static long[][] table;
    public static int count = 0;
}
