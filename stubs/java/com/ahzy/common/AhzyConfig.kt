// Stand-in for the maker's SDK settings: an optional launcher that takes over the login flow.
package com.ahzy.common

import com.ahzy.common.data.bean.LoginChannel

class AhzyConfig {
    var loginLauncher: LoginLauncher? = null

    interface LoginLauncher {
        fun launchLogin(context: Any, list: List<LoginChannel>)
        fun launchLoginNewTask(context: Any, list: List<LoginChannel>)
    }
}
