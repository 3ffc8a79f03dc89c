// Stand-in for the string-table runtime's marker annotation that com.app.strtable.LookupTables carries.
package com.app.core.lib.util.annotation;

public @interface KeepAnnotation {
}
