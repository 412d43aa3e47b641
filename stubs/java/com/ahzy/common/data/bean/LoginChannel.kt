// Stand-in for the maker's SDK sign-in channels.
package com.ahzy.common.data.bean

enum class LoginChannel { WECHAT, QQ }
