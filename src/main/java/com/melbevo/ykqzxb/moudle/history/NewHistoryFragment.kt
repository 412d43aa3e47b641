/*
 * Shows the saved remote-control history as a list and opens the matching remote page when an
 * entry is tapped. The fragment loads data through its view model on every resume and deletes
 * entries through the same view model. It also gates the "add" action behind an unlock flag held
 * by the application. When reward ads are enabled, a reward dialog first runs a 3-second
 * countdown, then requests a video, and an unlock follows only if a reward callback fired before
 * the ad closed.
 */
package com.melbevo.ykqzxb.moudle.history

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.databinding.library.baseAdapters.BR
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.ahzy.base.arch.list.adapter.CommonAdapter
import com.ahzy.base.arch.list.createAdapter
import com.ahzy.common.util.AdConfig
import com.ahzy.topon.module.reward.RewardAdListener
import com.ahzy.topon.module.reward.RewardVideoLoader
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.rewardvideo.api.ATRewardVideoAutoLoadListener
import com.melbevo.ykqzxb.MyVestApplication
import com.melbevo.ykqzxb.R
import com.melbevo.ykqzxb.data.event.ChangeTabEvent
import com.melbevo.ykqzxb.databinding.DialogRewardBinding
import com.melbevo.ykqzxb.databinding.FragmentNewHistoryBinding
import com.melbevo.ykqzxb.db.entity.HistoryEntity
import com.melbevo.ykqzxb.moudle.air.NewAirFragment
import com.melbevo.ykqzxb.moudle.base.MYBaseListFragment
import com.melbevo.ykqzxb.moudle.dialog.ProgressDialog
import com.melbevo.ykqzxb.moudle.fan.NewFanFragment
import com.melbevo.ykqzxb.moudle.home.NewHomeFragment
import com.melbevo.ykqzxb.moudle.mine.NewMineFragment
import com.melbevo.ykqzxb.moudle.tv.NewTVFragment
import com.rainy.dialog.bindDialog
import com.melbevo.ykqzxb.moudle.base.PageStateConfig
import com.melbevo.ykqzxb.util.StatusBarUtil
import com.melbevo.ykqzxb.util.ToastUtil
import org.greenrobot.eventbus.EventBus
import org.koin.androidx.viewmodel.ext.android.viewModel

class NewHistoryFragment : MYBaseListFragment<FragmentNewHistoryBinding, NewHistoryViewModel, HistoryEntity>(),
    NewHistoryViewModel.HistoryItemClickListener {

    private var progressDialog: ProgressDialog? = null
    /**
     * Set by onReward and read then reset to false in onRewardedVideoAdClosed, so each ad session
     * starts unrewarded.
     */
    private var rewardEarned: Boolean = false
    private val historyList = mutableListOf<HistoryEntity>()

    override fun getEmptyConfig(): PageStateConfig {
        val config = super.getEmptyConfig()
        config.setEmptyLayout(R.layout.layout_history_empty)
        return config
    }

    private val historyViewModel: NewHistoryViewModel by viewModel()

    override val viewModel: NewHistoryViewModel get() = historyViewModel

    /**
     * Item views are bound with the view model and this fragment as listener, which routes child
     * clicks to onItemChildClick.
     */
    override val adapter: CommonAdapter<HistoryEntity> = createAdapter(BR.viewModel, R.layout.item_history, BR.listener)


    override fun isRefreshEnabled(): Boolean = false

    override fun isLoadMoreEnabled(): Boolean = false

    override fun initAddButton() {
        // btn_add is looked up from the root binding, so the button must exist in whichever layout
        // is currently inflated there.
        mViewBinding.root.findViewById<Button>(R.id.btn_add).setOnClickListener { gotoHomeTab(it) }
    }

    fun getHistoryList(): List<HistoryEntity>? = historyList

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        StatusBarUtil.setTransparent(activity)
        StatusBarUtil.setLightMode(activity)
        mViewBinding.lifecycleOwner = this
        mViewBinding.viewModel = viewModel
        // Exposes the fragment to the layout's data binding so it can reach click methods such as
        // onInterpretationClick and onMineClick.
        mViewBinding.page = this
        // initData runs before the listener is attached, so items bound in between would have no
        // click listener set.
        viewModel.initData()
        viewModel.setItemClickListener(this)
        mViewBinding.recyclerView.layoutManager = LinearLayoutManager(requireActivity(),  LinearLayoutManager.VERTICAL, false)
        (mViewBinding.recyclerView.layoutManager as LinearLayoutManager).setStackFromEnd(true)
        (mViewBinding.recyclerView.layoutManager as LinearLayoutManager).setReverseLayout(true)
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume so entries changed on the remote pages are shown when the user
        // comes back.
        viewModel.loadData()
    }

    override fun onItemChildClick(itemView: View, view: View, item: HistoryEntity, position: Int) {
        when (view.id) {
            R.id.lAdd -> {
                // If the flag is already set, tapping add does nothing here.
                if (!(MyVestApplication.isUnlocked())) {
                    if (AdConfig.isEnabled("reward_ad")) {
                        showRewardDialog(
                            this, "观看视频，解锁遥控器", "需观看15-40秒视频广告进行解锁遥控器功能，中途退出无法解锁。", "立即解锁", 1
                        )
                    } else {
                        NewHomeFragment.start(this)
                    }
                }
            }
            R.id.ivDel -> {
                viewModel.deleteHistory(item)
                ToastUtil.show(this, "删除成功！")
            }
            else -> {
                // Values 2 and 3 both open the TV page, and any value outside 1 to 4 is ignored.
                when (item.channelNum) {
                    1 -> NewAirFragment.start(this, item.machineName, false)
                    2 -> NewTVFragment.start(this, item.machineName, false)
                    3 -> NewTVFragment.start(this, item.machineName, false)
                    4 -> NewFanFragment.start(this, item.machineName, false)
                }
            }
        }
    }


    fun onInterpretationClick(view: View) {
        InterpretationFragment.start(this)
    }

    fun onMineClick(view: View) {
        NewMineFragment.start(this)
    }


    /**
     * Only deviceType 1 leads to an unlock after the reward, and this page always passes 1.
     */
    fun showRewardDialog(
        host: Fragment,
        title: String? = null,
        decTxt: String? = null,
        btnTxt: String? = null,
        deviceType: Int
    ) {
        bindDialog<DialogRewardBinding> {
            windowWidthDp = 1.0f
            backgroundDimAmount = 0f
            canceledOnTouchOutside = false
            cancelable = false
            layoutId = R.layout.dialog_reward
            onBind = { dialogRewardBinding, dialog ->
                dialogRewardBinding.tvTitle.text = title!!
                dialogRewardBinding.tvDescription.text = decTxt!!

                object : CountDownTimer(3000, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        // Integer division truncates, so 2999 ms remaining shows "2S".
                        dialogRewardBinding.tvReward.text = btnTxt + "(" + millisUntilFinished / 1000 + "S)"
                    }

                    // The ad is requested on the reward tap: only when the countdown ends do the
                    // close and reward buttons get handlers, so taps during the countdown do
                    // nothing.
                    override fun onFinish() {

                        //关闭按钮
                        dialogRewardBinding.setOnClickClose {
                            dialog?.dismiss()
                        }

                        //广告按钮
                        dialogRewardBinding.setOnClickReward {
                            requestRewardAd(deviceType)
                            dialog?.dismiss()
                        }

                    }
                }.start()
            }
        }.show(host)
    }

    private fun requestRewardAd(deviceType: Int) {
        // The progress dialog is created once and reused on later requests, while a new loader is
        // built on every call.
        if (null == progressDialog) {
            progressDialog = ProgressDialog.newInstance("加载中...")
        }
        // Every ad callback below dismisses this dialog, so whichever of load success, load
        // failure, play start or reward arrives first hides it.
        progressDialog?.setMargin(55)?.show(parentFragmentManager)
        val rewardAd = RewardVideoLoader(requireActivity(), this,
            object : RewardAdListener() {
                override fun onReward(adInfo: ATAdInfo?) {
                    super.onReward(adInfo)
                    progressDialog?.dismissAllowingStateLoss()
                    rewardEarned = true //解锁遥控器
                }

                override fun onRewardedVideoAdClosed(adInfo: ATAdInfo?) {
                    super.onRewardedVideoAdClosed(adInfo)
                    progressDialog?.dismissAllowingStateLoss()
                    // Unlocking needs both the earlier reward and deviceType 1; closing the ad
                    // early leaves rewardEarned false, so nothing is unlocked.
                    if (rewardEarned && deviceType == 1) {
                        //完成解锁一次
                        MyVestApplication.setUnlocked(true)
                        NewHomeFragment.start(this@NewHistoryFragment) //解锁遥控器
                    }
                    rewardEarned = false
                }

                override fun onRewardedVideoAdPlayStart(adInfo: ATAdInfo?) {
                    super.onRewardedVideoAdPlayStart(adInfo)
                    progressDialog?.dismissAllowingStateLoss()
                }
            })
        rewardAd.load("YOUR_REWARD_PLACEMENT_ID", object : ATRewardVideoAutoLoadListener {
            override fun onRewardVideoAutoLoaded(placementId: String) {
                progressDialog?.dismissAllowingStateLoss()
                Toast.makeText(activity, "视频加载成功", Toast.LENGTH_SHORT).show()
            }

            override fun onRewardVideoAutoLoadFail(placementId: String, adError: AdError) {
                progressDialog?.dismissAllowingStateLoss()
                Toast.makeText(activity, "加载有点慢，请稍后...", Toast.LENGTH_SHORT).show()
            }
        })

    }

    companion object {

        /**
         * Posts tab index 0 on the default EventBus and ignores the view; it sits in the companion
         * so it works without a fragment instance.
         */
        fun gotoHomeTab(view: View) {
            EventBus.getDefault().post(ChangeTabEvent(0))
        }
    }
}
