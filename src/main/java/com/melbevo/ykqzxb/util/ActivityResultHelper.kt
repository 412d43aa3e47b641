/*
 * Sets RESULT_OK or RESULT_CANCELED on an activity and finishes it in one call.
 */
package com.melbevo.ykqzxb.util

import android.app.Activity

/** Ends an activity with its result. */
object ActivityResultHelper {
    fun setSuccess(activity: Activity) = finishWith(activity, Activity.RESULT_OK)

    fun setFailure(activity: Activity) = finishWith(activity, Activity.RESULT_CANCELED)

    private fun finishWith(activity: Activity, result: Int) {
        // Set before finish so the caller receives this result code.
        activity.setResult(result)
        activity.finish()
    }
}
