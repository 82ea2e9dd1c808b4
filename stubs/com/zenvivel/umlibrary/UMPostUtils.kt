// Stand-in for the maker's analytics library (an Umeng event reporter): each event is written to the log.
package com.zenvivel.umlibrary

import android.content.Context
import android.util.Log

object UMPostUtils {

    private const val TAG = "UMPostUtils"

    /** Reports a plain event. */
    fun onEvent(context: Context?, event: String) {
        Log.i(TAG, "event $event")
    }

    /** Reports an event with its attributes. */
    fun onEventMap(context: Context?, event: String, map: Map<String, String>) {
        Log.i(TAG, "event $event $map")
    }

    /** Marks a page as shown. */
    fun onActivityResume(context: Context) {
        Log.i(TAG, "resume " + context.javaClass.simpleName)
    }

    /** Marks a page as left. */
    fun onActivityPause(context: Context) {
        Log.i(TAG, "pause " + context.javaClass.simpleName)
    }
}
