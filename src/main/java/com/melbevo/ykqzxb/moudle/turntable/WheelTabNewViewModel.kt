/*
 * ViewModel for a wheel tab that draws the current wheel's slices into the bound fragment's
 * rlWheel layout, picks a winning slice (uniform or weighted), and animates the layout toward that
 * slice. Call bindFragment first, because drawing, spinning and picking all read the
 * late-initialised wheelFragment. startSpin computes the shared angles and step sizes. Then
 * tickRotation reposts itself on the handler, moving through a constant-speed phase, a
 * deceleration phase and a final snap. EventBus subscribers swap the wheel data and redraw it.
 */
package com.melbevo.ykqzxb.moudle.turntable

import android.annotation.SuppressLint
import android.app.Application
import android.os.Handler
import android.view.View
import androidx.databinding.ObservableField
import com.melbevo.ykqzxb.R
import com.melbevo.ykqzxb.util.DensityUtil
import com.melbevo.ykqzxb.util.ResourceUtil
import com.melbevo.ykqzxb.util.VipHelper
import com.melbevo.ykqzxb.util.WheelDataManager
import com.melbevo.ykqzxb.moudle.base.MYBaseViewModel
import com.altetec.lucky.widget.MaxLengthTextView
import java.util.Collections
import kotlin.random.Random
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.melbevo.ykqzxb.data.bean.WheelConfig
import com.melbevo.ykqzxb.data.bean.WheelData
import com.melbevo.ykqzxb.data.event.SelectWheelEvent
import com.melbevo.ykqzxb.data.event.SpinCountEvent
import com.melbevo.ykqzxb.data.event.ToVipEvent
import com.melbevo.ykqzxb.data.event.UpdateWheelEvent

/**
 * 轮盘 tab  ViewModel
 */
class WheelTabNewViewModel(
    application: Application,
) : MYBaseViewModel(application) {
    /** 当前转盘数据 */
    var wheelData: WheelData? = WheelDataManager.getInstance().currentWheel
    /** 当前转盘配置 */
    lateinit var wheelConfig: WheelConfig
    /**
     * Set by bindFragment; any drawing or spinning before that throws an uninitialised-property
     * error.
     */
    lateinit var wheelFragment: WheelTabNewFragment
    lateinit var titleField: ObservableField<String>
    /** 转盘圆盘图片资源ID */
    lateinit var imageResField: ObservableField<Int>

    /** 旋转状态 */
    var spinning = false
    /** 总转动次数 */
    var spinCount = 0
    /** 当前已旋转角度 */
    var currentRotation = 0f
    /** 开始减速的角度 */
    var decelStartAngle = 0f
    /** 目标停止角度 */
    var targetAngle = 0f
    /** 开始旋转的时间戳 */
    var spinStartTime = 0L
    /** 减速步长 */
    var decelStep = 0f

    /**
     * wheelData!! throws if the manager has no current wheel; the count bounds are written onto
     * the config object returned by the manager.
     */
    init {
        wheelConfig = WheelDataManager.getInstance().wheelConfig
        titleField = ObservableField(wheelData!!.title)
        wheelConfig.maxCount = 9
        wheelConfig.minCount = 5
        imageResField = ObservableField(getRoundImageRes())
    }

    /**
     * The no-argument Handler uses the looper of the thread that constructs the ViewModel, so
     * ticks run there.
     */
    var handler = Handler()
    var rotateTask = Runnable { tickRotation() }
    var rotateInterval = 20L
    var rotateStep = 40f
    /**
     * Angle covered in the deceleration phase; targetAngle is placed this far beyond
     * decelStartAngle.
     */
    var extraAngle = 180f
    /** 按权重展开后的格子下标 */
    var winIndexBank = ArrayList<Int>()

    @SuppressLint("ResourceAsColor")
    fun drawWheel() {
        val binding = wheelFragment.mViewBinding
        val totalDegree = 360
        val wheelLayout = binding.rlWheel
        // Clears the previous slices so a redraw after switching wheels does not stack views.
        wheelLayout.removeAllViews()

        //重置角度，支持动态切换
        currentRotation = 0f
        wheelLayout.setRotation(0f)

        wheelData?.let { wheelData ->
            wheelData.items?.let { children ->
                val degree = totalDegree.toFloat() / children.size
                // Slice i's label is rotated to i*degree and its divider to i*degree - degree/2,
                // so slice i spans degree centred on i*degree; with 6 items, slice 2 spans
                // 90..150.
                for (index in children.indices) {
                    val child = children[index]
                    val tv = View.inflate(wheelFragment.context, R.layout.widget_wheel_data, null) as MaxLengthTextView
                    wheelLayout.addView(tv)

                    var maxLength = 10

                    // More slices leave less room per label, so the character cap shrinks; counts
                    // outside 5..12 use 10.
                    when (children.size) {
                        5 -> {
                            maxLength = 9
                        }
                        6 -> {
                            maxLength = 7
                        }
                        7 -> {
                            maxLength = 6
                        }
                        8 -> {
                            maxLength = 5
                        }
                        9 -> {
                            maxLength = 4
                        }
                        10 -> {
                            maxLength = 3
                        }
                        11 -> {
                            maxLength = 3
                        }
                        12 -> {
                            maxLength = 3
                        }
                        else -> {
                            maxLength = 10
                        }
                    }

                    tv.setMaxLength(maxLength)
                    tv.setTextColor(tv.context.getColor(R.color.login_blue))
                    tv.setTextSize(18f)
                    tv.setText(child.name)

                    val tvLayoutParams = tv.getLayoutParams()
                    tvLayoutParams.width = DensityUtil.dp2px(290)
                    tvLayoutParams.height = DensityUtil.dp2px(290)
                    tv.setRotation(index * degree)

                    val wheelLine = View.inflate(wheelFragment.context, R.layout.widget_wheel_line, null)
                    wheelLayout.addView(wheelLine)

                    val wheelLineLayoutParams = wheelLine.getLayoutParams()
                    wheelLineLayoutParams.width = DensityUtil.dp2px(290)
                    wheelLineLayoutParams.height = DensityUtil.dp2px(290)
                    wheelLine.setRotation((index * degree) - degree / 2)
                }

            }
        }
    }

    // 开始旋转
    fun startSpin() {
        if (spinning) return
        spinCount++
        if (spinCount % 3 == 0) {
            EventBus.getDefault().post(SpinCountEvent(true))
        }

        spinning = true
        spinStartTime = System.currentTimeMillis()

        wheelData?.let {
            val len = it.items.size
            val winIndex = pickWinningIndex(len)
            val degree = 360f / len
            val interval = 10f
            // Random offset inside a slice, kept away from its edges; with 6 items degree is 60,
            // and nextInt(48) + 6 gives 6..53.
            var degreeRandom = Random.nextInt((degree - degree / 5).toInt()) + degree / interval
            var finalOffset = 0f
            // Slice 0 straddles angle 0, so the offset is wrapped: with degreeRandom 10, mid 30
            // gives 360 - 20 = 340.
            if (winIndex == 0) {
                val mid = degree / 2
                finalOffset = if (degreeRandom >= mid) {
                    degreeRandom - mid
                } else {
                    val diff = mid - degreeRandom
                    360 - diff
                }
            } else {
                // Places the stop angle inside slice winIndex; for winIndex 2 with 6 items it
                // gives degreeRandom + 90, i.e. 96..143.
                finalOffset = degreeRandom + (winIndex - 1) * degree + degree / 2
            }

            // 总目标角度 = 当前角度对齐 + 额外圈数 + 定位到目标格子
            val total = currentRotation % 360 + wheelConfig.duration * 360 * 3 + 360 + finalOffset
            // 减去额外180度，使接近时先减速
            var decelTotal = total - extraAngle
            // Rotation runs in the negative direction. Target works out to currentRotation -
            // total, and the currentRotation % 360 term cancels the present angle, so the final
            // orientation is -finalOffset modulo 360. With duration 3 from 0, target is -(3600 +
            // finalOffset).
            decelStartAngle = currentRotation + (-decelTotal)
            // 目标停止角度 = 减速开始角度 - 额外180度
            targetAngle = decelStartAngle - extraAngle

            // 总步数
            val totalSteps = (wheelConfig.duration * 1000 - 200 - wheelConfig.duration * 400) / rotateInterval
            //匀速转动步长
            rotateStep = decelTotal / totalSteps

            //减速步长，分3次慢下来
            decelStep = rotateStep / 3
        }

        // The first tick starts after 10 ms, and each later tick reposts itself.
        handler.postDelayed(rotateTask, 10)
    }

    fun refreshWheelData() {
        titleField.set(wheelData!!.title)
        drawWheel()
    }

    fun reloadWheelConfig() {
        wheelConfig = WheelDataManager.getInstance().wheelConfig
        imageResField.set(getRoundImageRes())
    }

    override val needsEventBus: Boolean get() {
        return true
    }

    fun cancelRotation() {
        // Removes every pending message on this handler, not only rotateTask; spinning is not
        // changed here.
        handler.removeCallbacksAndMessages(null)
    }

    fun tickRotation(): Unit = with(wheelFragment.mViewBinding) {
        val wheelLayout = rlWheel

        // The constant phase can overshoot decelStartAngle by up to one step. Each deceleration
        // tick then removes a third of the original step, giving 2/3, then 1/3, then the 4° floor,
        // until the angle passes targetAngle.
        if (currentRotation <= decelStartAngle && currentRotation > targetAngle) {
            // 减速阶段
            rotateStep -= decelStep
            var minSpeed = 4f
            if (rotateStep < minSpeed) rotateStep = minSpeed
            currentRotation -= rotateStep
            wheelLayout.setRotation(currentRotation)
            handler.postDelayed(rotateTask, rotateInterval)
        } else if (currentRotation <= decelStartAngle) {
            // 已到达目标角度，停止动画
            currentRotation = targetAngle
            wheelLayout.setRotation(currentRotation)
            spinning = false
        } else {
            // 匀速转动阶段
            currentRotation -= rotateStep
            wheelLayout.setRotation(currentRotation)
            handler.postDelayed(rotateTask, rotateInterval)
        }
    }

    // 选择中奖格子的算法
    fun pickWinningIndex(total: Int): Int {
        // For non-VIP users, a false result from either check returns a uniform index and skips
        // the weighting.
        if (!VipHelper.isVip()) {
            val common = com.ahzy.common.e_2
            if (!common.F1(wheelFragment.requireContext())) {
                // Returns 0..total-1 and needs total of at least 1, or nextInt throws.
                return Random.nextInt(total)
            }
            if (!common.G1(wheelFragment.requireContext())) {
                return Random.nextInt(total)
            }
        }
        // Weighting reads the items from wheelData rather than the total argument; when wheelData
        // is null, the method falls through to a uniform pick.
        if (wheelConfig.weightEnabled) {
            wheelData?.let {
                winIndexBank.clear()
                for (index in 0 until it.items.size) {
                    val item = it.items[index]
                    val value = item.weight.get()
                    // Blank weights, and weights below 2 including zero and negatives, count once.
                    // toInt throws on non-numeric text.
                    if (value.isNullOrEmpty() || value.toInt() < 2) {
                        winIndexBank.add(index)
                        continue
                    }
                    val count = value.toInt()
                    for (number in 0 until count) {
                        winIndexBank.add(index)
                    }
                }
                // Shuffling and taking the first entry picks each index with probability
                // weight/sum; weights 1 and 3 give 25% and 75%.
                Collections.shuffle(winIndexBank)
                return winIndexBank[0]
            }
        }
        return Random.nextInt(total)
    }

    fun getRoundImageRes(): Int {
        // For roundStyle 2 this looks up "ic_wheel_round_2".
        val code = "ic_wheel_round_" + wheelConfig.roundStyle
        return ResourceUtil.getDrawableId(code)
    }

    fun resetRotation() {
        // Resetting mid-spin would desynchronise currentRotation from the precomputed
        // decelStartAngle and targetAngle.
        if (spinning) return // 正在旋转时不重置
        currentRotation = 0f
        val binding = wheelFragment.mViewBinding
        binding.rlWheel.setRotation(currentRotation)
    }

    fun bindFragment(fragment: WheelTabNewFragment) {
        wheelFragment = fragment
        drawWheel()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun selectWheel(event: SelectWheelEvent) {
        // Ignored when there is no current wheel; otherwise it redraws the wheel and persists the
        // chosen id.
        if (wheelData == null) return
        wheelData = event.wheelData
        refreshWheelData()
        WheelDataManager.getInstance().saveCurrentWheelId(event.wheelData.id)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateWheel(event: UpdateWheelEvent) {
        if (wheelData == null) return
        // Only updates to the wheel currently shown trigger a redraw.
        if (wheelData!!.id == event.wheelData.id) {
            wheelData = event.wheelData
            refreshWheelData()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun toVipEvent(event: ToVipEvent) {
        VipHelper.toVip(wheelFragment)
    }
}
