/*
 * Small replacement of the LitePal library (org.litepal.LitePal) for this project, with only the
 * members the project calls. The storage itself is in org.litepal.crud.LitePalSupport.
 */
package org.litepal;

import android.content.Context;

import org.litepal.crud.LitePalSupport;

import java.util.List;

public class LitePal {
    /** Keeps the application context for the database; may be called from a background thread. */
    public static void initialize(Context context) { Storage.init(context); }

    /** All stored rows of the model, id ascending, each a new instance with its id kept. */
    public static <T> List<T> findAll(Class<T> modelClass) { return Storage.all(modelClass); }

    /** Reaches LitePalSupport's protected storage methods, so they need not be public. */
    private static final class Storage extends LitePalSupport {
        static void init(Context context) { initStorage(context); }

        static <T> List<T> all(Class<T> modelClass) { return findRows(modelClass); }
    }
}
