// Stand-in for the string-table runtime that com.app.strtable is built against. It decodes
// nothing: resolve hands back its first argument as given.
package com.app.core.lib.util.text;

public final class StringLookup {
    public static String resolve(String value, String key) {
        return value;
    }
}
