/*
 * Builds seven shared string-to-string maps once, during class initialization, and offers a
 * case-insensitive comparison of two more resolved strings. Each map field is assigned and then
 * filled by the static block after it, and the blocks run in source order, so every map is
 * complete once initialization finishes. Every key and value comes from its own call to
 * StringLookup.resolve. The maps are plain HashMaps behind final references, so other code can
 * still add or remove entries, and concurrent writers need their own locking.
 */
package com.app.strtable;

import com.app.core.lib.util.text.StringLookup;
import com.app.core.lib.util.annotation.KeepAnnotation;
import java.util.HashMap;
import java.util.Map;

@KeepAnnotation
public class LookupTables {

    /**
     * Four puts, but if two resolved keys are equal the later put replaces the earlier value, so
     * the map ends with at most four entries.
     */
    public static final Map<String, String> stringsA = new HashMap<String, String>();
    static {
        // An exception from any resolve call aborts class initialization with
        // ExceptionInInitializerError, and later uses of the class then fail too.
        stringsA.put(StringLookup.resolve("", ""), StringLookup.resolve("", ""));
        stringsA.put(StringLookup.resolve("", ""), StringLookup.resolve("", ""));
        stringsA.put(StringLookup.resolve("", ""), StringLookup.resolve("", ""));
        stringsA.put(StringLookup.resolve("", ""), StringLookup.resolve("", ""));
    }

    /**
     * Five puts give at most five entries, and HashMap also stores a null key or value if resolve
     * returns one.
     */
    public static final Map<String, String> stringsB = new HashMap<String, String>();
    static {
        stringsB.put(StringLookup.resolve("", ""), StringLookup.resolve("", ""));
        stringsB.put(StringLookup.resolve("", ""), StringLookup.resolve("", ""));
        stringsB.put(StringLookup.resolve("", ""), StringLookup.resolve("", ""));
        stringsB.put(StringLookup.resolve("", ""), StringLookup.resolve("", ""));
        stringsB.put(StringLookup.resolve("", ""), StringLookup.resolve("", ""));
    }

    /**
     * Six puts, so at most six entries.
     */
    public static final Map<String, String> stringsC = new HashMap<String, String>();
    static {
        stringsC.put(StringLookup.resolve("", ""), StringLookup.resolve("", ""));
        stringsC.put(StringLookup.resolve("", ""), StringLookup.resolve("", ""));
        stringsC.put(StringLookup.resolve("", ""), StringLookup.resolve("", ""));
        stringsC.put(StringLookup.resolve("", ""), StringLookup.resolve("", ""));
        stringsC.put(StringLookup.resolve("", ""), StringLookup.resolve("", ""));
        stringsC.put(StringLookup.resolve("", ""), StringLookup.resolve("", ""));
    }

    /**
     * Same shape as stringsC, with six puts and at most six entries.
     */
    public static final Map<String, String> stringsD = new HashMap<String, String>();
    static {
        stringsD.put(StringLookup.resolve("", ""), StringLookup.resolve("", ""));
        stringsD.put(StringLookup.resolve("", ""), StringLookup.resolve("", ""));
        stringsD.put(StringLookup.resolve("", ""), StringLookup.resolve("", ""));
        stringsD.put(StringLookup.resolve("", ""), StringLookup.resolve("", ""));
        stringsD.put(StringLookup.resolve("", ""), StringLookup.resolve("", ""));
        stringsD.put(StringLookup.resolve("", ""), StringLookup.resolve("", ""));
    }

    public static final Map<String, String> stringsE = new HashMap<String, String>();
    static {
        stringsE.put(StringLookup.resolve("", ""), StringLookup.resolve("", ""));
        stringsE.put(StringLookup.resolve("", ""), StringLookup.resolve("", ""));
        stringsE.put(StringLookup.resolve("", ""), StringLookup.resolve("", ""));
        stringsE.put(StringLookup.resolve("", ""), StringLookup.resolve("", ""));
        stringsE.put(StringLookup.resolve("", ""), StringLookup.resolve("", ""));
        stringsE.put(StringLookup.resolve("", ""), StringLookup.resolve("", ""));
    }

    /**
     * Seven puts, so at most seven entries, as in stringsG.
     */
    public static final Map<String, String> stringsF = new HashMap<String, String>();
    static {
        stringsF.put(StringLookup.resolve("", ""), StringLookup.resolve("", ""));
        stringsF.put(StringLookup.resolve("", ""), StringLookup.resolve("", ""));
        stringsF.put(StringLookup.resolve("", ""), StringLookup.resolve("", ""));
        stringsF.put(StringLookup.resolve("", ""), StringLookup.resolve("", ""));
        stringsF.put(StringLookup.resolve("", ""), StringLookup.resolve("", ""));
        stringsF.put(StringLookup.resolve("", ""), StringLookup.resolve("", ""));
        stringsF.put(StringLookup.resolve("", ""), StringLookup.resolve("", ""));
    }

    public static final Map<String, String> stringsG = new HashMap<String, String>();
    static {
        stringsG.put(StringLookup.resolve("", ""), StringLookup.resolve("", ""));
        stringsG.put(StringLookup.resolve("", ""), StringLookup.resolve("", ""));
        stringsG.put(StringLookup.resolve("", ""), StringLookup.resolve("", ""));
        stringsG.put(StringLookup.resolve("", ""), StringLookup.resolve("", ""));
        stringsG.put(StringLookup.resolve("", ""), StringLookup.resolve("", ""));
        stringsG.put(StringLookup.resolve("", ""), StringLookup.resolve("", ""));
        stringsG.put(StringLookup.resolve("", ""), StringLookup.resolve("", ""));
    }

    // Compares two resolved strings, ignoring case.
    public static final boolean matches() {
        // Both strings are resolved on every call and not cached, so the result follows whatever
        // StringLookup.resolve returns at that moment.
        String e1 = StringLookup.resolve("", "");
        String e2 = StringLookup.resolve("", "");
        // equalsIgnoreCase gives false when e2 is null or the lengths differ, and otherwise
        // compares char by char after case folding, while a null e1 throws NullPointerException
        // here.
        if (e1.equalsIgnoreCase(e2)) {
            return true;
        }
        return false;
    }
}
