// Stand-in for androidx.work's ExistingWorkPolicy: what enqueuing unique work does with work already under that name.
package androidx.work;

public enum ExistingWorkPolicy {
    REPLACE,
    KEEP,
    APPEND,
    APPEND_OR_REPLACE
}
