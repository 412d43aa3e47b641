/*
 * Holds the application it was built with as a public field, so callers can reach an app context.
 */
package com.melbevo.ykqzxb.moudle.hardware

import android.app.Application

import com.melbevo.ykqzxb.moudle.base.MYBaseViewModel

class NewHardwareViewModel (
    app: Application,
) : MYBaseViewModel(app) {

    /**
     * 上下文
     */
    val appContext = app
}
