/*
 * Edits one wheel: the question is held in an ObservableField and the options in the base list's
 * items. Each change replaces items with a new list, so observers see it. addOrEdit, select, clear
 * and deleteItem change that list. save checks it, writes it through WheelDataManager and posts
 * UpdateWheelEvent. select also posts SelectWheelEvent before closing the page. The options appear
 * only once loadData has filled items.
 */
package com.melbevo.ykqzxb.moudle.turntable

import android.app.Application
import android.os.Bundle
import androidx.databinding.ObservableField
import com.melbevo.ykqzxb.data.bean.WheelData
import com.melbevo.ykqzxb.data.bean.WheelQuestionBean
import com.melbevo.ykqzxb.data.event.SelectWheelEvent
import com.melbevo.ykqzxb.data.event.UpdateWheelEvent
import com.melbevo.ykqzxb.util.JsonUtil
import com.melbevo.ykqzxb.util.ToastUtil
import com.melbevo.ykqzxb.util.WheelDataManager
import com.melbevo.ykqzxb.moudle.base.MYBaseListViewModel
import org.greenrobot.eventbus.EventBus

/**
 * The wheel being edited (the one passed as JSON, or a new one): its question and options, kept within the
 * config's minCount..maxCount, saved to WheelDataManager.
 */
class WheelAddOrEditViewModel(app: Application, bundle: Bundle) : MYBaseListViewModel<WheelQuestionBean>(app) {

    val wheelListJson: String? = bundle.getString("intent_wheel_list_bean")
    /**
     * Null when the bundle carries no JSON, which makes this a new wheel: loadData then starts
     * from blank options and save gives it a time-based id.
     */
    private val wheel: WheelData? = JsonUtil.fromJson(wheelListJson, WheelData::class.java)
    /**
     * Read once at construction, so minCount and maxCount stay fixed while the page is open.
     */
    private val config = WheelDataManager.getInstance().wheelConfig
    /**
     * Starts from the edited wheel's title, or empty for a new wheel; save trims it before
     * checking.
     */
    val question = ObservableField(wheel?.title.orEmpty())

    override fun loadData() {
        // An existing wheel shows its stored options as they are, even fewer than minCount.
        items.value = wheel?.items ?: blankOptions()
    }

    /**
     * With minCount 2 this yields two blank options.
     */
    private fun blankOptions() = List(config.minCount) { WheelQuestionBean() }

    /**
     * Empty while items holds null, so the count checks below treat that as zero options.
     */
    private val options get() = items.value.orEmpty()

    /** Adds a blank option (isEdit false) or saves the wheel and closes the page (isEdit true). */
    fun addOrEdit(fragment: NewWheelAddOrEditFragment, isEdit: Boolean) {
        if (isEdit) {
            // finishPage runs only when save returns a wheel, so a refused save keeps the page
            // open with its toast.
            save(fragment)?.let { fragment.finishPage() }
        } else if (options.size >= config.maxCount) {
            ToastUtil.show(fragment, "最多${config.maxCount}个选项")
        } else {
            items.value = options + WheelQuestionBean()
        }
    }

    /** Saves the wheel and makes it the wheel tab's current wheel, then closes the page. */
    fun select(fragment: NewWheelAddOrEditFragment) {
        save(fragment)?.let {
            EventBus.getDefault().post(SelectWheelEvent(it))
            fragment.finishPage()
        }
    }

    fun clear(fragment: NewWheelAddOrEditFragment) {
        items.value = blankOptions()
    }

    fun deleteItem(fragment: NewWheelAddOrEditFragment, position: Int) {
        // Checks the count before removal: with minCount 2, deleting from two options is refused,
        // while deleting from three goes through.
        if (options.size <= config.minCount) {
            ToastUtil.show(fragment, "至少保留${config.minCount}个选项")
            return
        }
        // Removes by index rather than by equality, so identical blank options are told apart; a
        // position outside the list leaves it unchanged.
        items.value = options.filterIndexed { index, _ -> index != position }
    }

    /** Stores the question with its named options and posts UpdateWheelEvent; null, with a toast, when refused. */
    private fun save(fragment: NewWheelAddOrEditFragment): WheelData? {
        val title = question.get().orEmpty().trim()
        // Blank-named rows are dropped from what is stored: four rows with one empty save three
        // options.
        val named = options.filter { it.name.isNotBlank() }
        if (title.isEmpty()) {
            ToastUtil.show(fragment, "请输入问题")
            return null
        }
        // Counts only named options: with minCount 2, one named row and three blank rows are
        // refused.
        if (named.size < config.minCount) {
            ToastUtil.show(fragment, "请至少填写${config.minCount}个选项")
            return null
        }
        // An edited wheel keeps its id so saveWheel replaces it in place; a new wheel takes the
        // current time in milliseconds as its id.
        val saved = WheelData(wheel?.id ?: System.currentTimeMillis(), title, named.toMutableList())
        WheelDataManager.getInstance().saveWheel(saved)
        // The wheel list page subscribes to this event and reloads its list.
        EventBus.getDefault().post(UpdateWheelEvent(saved))
        return saved
    }
}
