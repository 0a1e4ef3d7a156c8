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
    public static void initialize(Context context) { LitePalSupport.initStorage(context); }

    /** All stored rows of the model, id ascending, each a new instance with its id kept. */
    public static <T> List<T> findAll(Class<T> modelClass) { return LitePalSupport.findRows(modelClass); }

}
