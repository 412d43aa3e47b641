/*
 * Declares a view model that holds the application and adds no members of its own.
 */
package com.melbevo.ykqzxb.moudle.home

import android.app.Application
import com.melbevo.ykqzxb.moudle.base.MYBaseViewModel

class NewHomeFragmentViewModel(
    val app: Application,
) : MYBaseViewModel(app) {


}
