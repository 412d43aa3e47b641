/*
 * Starts Koin with every page's view model when the process starts, and keeps process-wide flags
 * in memory for the pages to read and write. Unlock and Session group the reward-ad flags, and the
 * companion adds two observable switches and three plain flags. Nothing here is persisted, so
 * every flag and switch is false again after a restart, and nothing synchronizes access to them.
 */
package com.melbevo.ykqzxb

import android.app.Application
import androidx.databinding.ObservableField
import com.altetec.lucky.module.finger.FingerTabViewModel
import com.melbevo.ykqzxb.moudle.air.NewAirViewModel
import com.melbevo.ykqzxb.moudle.choose.NewChooseChannelViewModel
import com.melbevo.ykqzxb.moudle.choose.PairViewModel
import com.melbevo.ykqzxb.moudle.fan.NewFanViewModel
import com.melbevo.ykqzxb.moudle.hardware.NewHardwareViewModel
import com.melbevo.ykqzxb.moudle.history.NewHistoryViewModel
import com.melbevo.ykqzxb.moudle.home.NewHomeFragmentViewModel
import com.melbevo.ykqzxb.moudle.home.NewHomeTabViewModel
import com.melbevo.ykqzxb.moudle.mine.NewMineViewModel
import com.melbevo.ykqzxb.moudle.search.NewSearchViewModel
import com.melbevo.ykqzxb.moudle.tv.NewTVViewModel
import com.melbevo.ykqzxb.moudle.turntable.WheelAddOrEditViewModel
import com.melbevo.ykqzxb.moudle.turntable.WheelQuestionListViewModel
import com.melbevo.ykqzxb.moudle.turntable.WheelTabNewViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.dsl.module

/** The app: starts Koin with every view model, and holds the app-wide flags that the pages read. */
class MyVestApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // This runs once, before any page can resolve a view model; calling startKoin a second
        // time in the same process throws, because a Koin application is already started.
        startKoin {
            androidContext(this@MyVestApplication)
            modules(appModule)
        }
    }

    /** Which device types a finished reward ad has unlocked on the home page. */
    object Unlock {
        /**
         * Each flag starts false and changes only through its unlock function, which can also set
         * it back to false.
         */
        private var air = false
        private var tv = false
        private var secondTv = false
        private var fan = false

        fun isAirUnlocked() = air
        fun isTvUnlocked() = tv
        fun isSecondTvUnlocked() = secondTv
        fun isFanUnlocked() = fan
        fun unlockAir(unlocked: Boolean) { air = unlocked }
        fun unlockTv(unlocked: Boolean) { tv = unlocked }
        fun unlockSecondTv(unlocked: Boolean) { secondTv = unlocked }
        fun unlockFan(unlocked: Boolean) { fan = unlocked }
    }

    /** VIP granted for this run by a finished reward ad on the hardware page. */
    object Session {
        /**
         * False until setVip is called, and reset on every new process.
         */
        private var vip = false

        fun isVip() = vip
        fun setVip(vip: Boolean) { this.vip = vip }
    }

    companion object {
        /**
         * Every factory resolves its first argument with get(). The entries built from params also
         * take one more argument from the parameters given where the view model is requested, so
         * those callers must pass it or resolution fails.
         */
        val appModule = module {
            viewModel { NewHomeTabViewModel(get()) }
            viewModel { NewHomeFragmentViewModel(get()) }
            viewModel { NewHistoryViewModel(get()) }
            viewModel { NewMineViewModel(get()) }
            viewModel { NewHardwareViewModel(get()) }
            viewModel { WheelTabNewViewModel(get()) }
            viewModel { FingerTabViewModel(get()) }
            viewModel { params -> NewChooseChannelViewModel(get(), params.get()) }
            viewModel { params -> NewSearchViewModel(get(), params.get()) }
            viewModel { params -> PairViewModel(get(), params.get()) }
            viewModel { params -> NewAirViewModel(get(), params.get()) }
            viewModel { params -> NewTVViewModel(get(), params.get()) }
            viewModel { params -> NewFanViewModel(get(), params.get()) }
            viewModel { params -> WheelQuestionListViewModel(get(), params.get()) }
            viewModel { params -> WheelAddOrEditViewModel(get(), params.get()) }
        }

        /**
         * These are the same objects as Unlock and Session, so both names reach one shared state.
         */
        val unlock = Unlock
        val session = Session
        /**
         * Unlike the plain flags below, these notify observers; FragmentNewMineBinding watches
         * both to keep its switches in step.
         */
        val firstSwitch = ObservableField(false)
        val secondSwitch = ObservableField(false)

        /**
         * Plain flags with no listeners: a reader sees a change only the next time it calls the
         * getter.
         */
        private var interstitialLoaded = false
        private var rewardUnlocked = false
        private var unlocked = false

        fun isInterstitialLoaded() = interstitialLoaded
        fun setInterstitialLoaded(loaded: Boolean) { interstitialLoaded = loaded }
        fun isRewardUnlocked() = rewardUnlocked
        fun setRewardUnlocked(unlocked: Boolean) { rewardUnlocked = unlocked }
        fun isUnlocked() = unlocked
        fun setUnlocked(unlocked: Boolean) { this.unlocked = unlocked }
    }
}
