/*
 * Runs the "mine" page. The layout is bound with this fragment as page, so its public handlers,
 * each taking the clicked View, are called from the layout. When the activity is created, the page
 * makes the status bar transparent and loads a native banner ad into adView if its config key is
 * enabled. The handlers flip two app-wide switches, open the agreement, privacy, feedback and
 * login pages, copy a contact address, and start an update check only when the view model's
 * newVersionAvailable flag is true.
 */
package com.melbevo.ykqzxb.moudle.mine

import android.os.Bundle
import android.view.View
import com.ahzy.common.CommonSdk
import com.ahzy.common.module.mine.feedback.FeedbackFragment
import com.ahzy.common.module.web.WebPageFragment
import com.ahzy.common.util.AdConfig
import com.ahzy.common.util.AgreementUtil
import com.altetec.lucky.module.login.LoginActivity
import com.anythink.nativead.api.ATNativeAdView
import com.melbevo.ykqzxb.MyVestApplication
import com.melbevo.ykqzxb.databinding.FragmentNewMineBinding
import com.melbevo.ykqzxb.moudle.base.MYBaseFragment
import com.melbevo.ykqzxb.util.ToastUtil
import kotlinx.coroutines.launch
import com.ahzy.topon.module.nativead.NativeAdLoader
import com.melbevo.ykqzxb.util.ClipboardUtil
import com.melbevo.ykqzxb.util.IntentBuilder
import org.koin.androidx.viewmodel.ext.android.viewModel
import com.melbevo.ykqzxb.util.StatusBarUtil

class NewMineFragment : MYBaseFragment<FragmentNewMineBinding, NewMineViewModel>() {

    companion object {
        fun start(any: Any) {
            IntentBuilder.with(any).startFragment(NewMineFragment::class.java)
        }
    }

    override fun isLazyLoadEnabled(): Boolean = false

    override val viewModel by viewModel<NewMineViewModel>()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        StatusBarUtil.setTransparent(activity)
        mViewBinding.lifecycleOwner = this
        // Setting page to this lets the layout call the click handlers below.
        mViewBinding.page = this

        // 加载 Banner 广告
        mViewBinding.adView.let {
            loadBannerAd(it)
        }

    }

    private fun loadBannerAd(adView: ATNativeAdView) {
        // The banner loads only when the mine_banner_ad key is enabled.
        if (AdConfig.isEnabled("mine_banner_ad")){
            NativeAdLoader(requireActivity()).load("YOUR_BANNER_PLACEMENT_ID",adView)
        }
    }

    // 切换开关 1
    fun toggleFirstSwitch(view: View) {
        val currentState = MyVestApplication.firstSwitch.get()
        // A null state fails the true comparison and becomes true. So null goes to true, true goes
        // to false and false goes to true.
        if (currentState == true) {
            MyVestApplication.firstSwitch.set(false)
        } else {
            MyVestApplication.firstSwitch.set(true)
        }
    }

    // 切换开关 2
    fun toggleSecondSwitch(view: View) {
        val currentState = MyVestApplication.secondSwitch.get()
        // Uses the same flip as the first switch, so a null state is also set to true.
        if (currentState == true) {
            MyVestApplication.secondSwitch.set(false)
        } else {
            MyVestApplication.secondSwitch.set(true)
        }
    }

    // 用户协议点击
    fun onUserAgreementClick(view: View) {
        WebPageFragment.start(
            this,
            AgreementUtil.getUserAgreementUrl(),
            "用户协议"
        )
    }

    // 隐私政策点击
    fun onPrivacyClick(view: View) {
        WebPageFragment.start(
            this,
            AgreementUtil.getPrivacyUrl(),
            "隐私政策"
        )
    }

    fun onAccountClick(view: View) {
        openAccountPage()
    }

    // 复制邮箱地址点击
    fun onCopyEmailClick(view: View) { //复制邮箱
        ClipboardUtil.copy("support@mail.example", requireContext())
        // The toast confirms the copy right after the clipboard write.
        ToastUtil.show(this,"已复制邮箱地址")
    }

    // 反馈点击
    fun onFeedbackClick(view: View) { //跳转反馈页面
        FeedbackFragment.start(this)
    }

    // 检查更新点击
    fun onCheckUpdateClick(view: View) { //检查更新
        // newVersionAvailable stays false until the version check in NewMineViewModel returns true, so a tap
        // before then shows the up-to-date toast.
        if (viewModel.newVersionAvailable.value == true){
            // The update flow runs in a coroutine launched from this fragment, and only after the
            // flag is true.
            launch {
                CommonSdk.checkUpdate(requireActivity(),true)
            }
        }else{
            ToastUtil.show(this,"当前已是最新版本")
        }
    }

    private fun openAccountPage() {
        // Opens login with the flag false, passed through as given.
        LoginActivity.launchLogin(this, false)
    }
}
