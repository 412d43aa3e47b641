/*
 * Maps a layout resource id to the binding class that inflates it, so a caller holding only an id
 * gets a typed ViewDataBinding back. Each branch passes the inflater, parent and attach flag
 * unchanged to that binding's static inflate.
 */
package androidx.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ahzy.common.databinding.DialogClockUserBinding
import com.altetec.lucky.databinding.ItemGuideBinding
import com.melbevo.ykqzxb.R
import com.melbevo.ykqzxb.databinding.DialogRewardBinding
import com.melbevo.ykqzxb.databinding.ItemChannelBinding
import com.melbevo.ykqzxb.databinding.ItemHistoryBinding
import com.melbevo.ykqzxb.databinding.ItemHotChannelBinding
import com.melbevo.ykqzxb.databinding.ItemSearchBinding
import com.melbevo.ykqzxb.databinding.ItemWheelAddOrEditBinding
import com.melbevo.ykqzxb.databinding.ItemWheelQuestionListBinding

/** What the data binding compiler would generate: the binding class of each layout inflated by its id. */
object DataBinderMapperImpl {
    /**
     * The lookup is by id alone, and bindings from two packages share this one table. A new layout
     * needs its own branch here, or its id falls through to the else branch and throws
     * IllegalArgumentException instead of returning null.
     */
    fun inflate(inflater: LayoutInflater, layoutId: Int, parent: ViewGroup?, attach: Boolean): ViewDataBinding =
        when (layoutId) {
            R.layout.dialog_reward -> DialogRewardBinding.inflate(inflater, parent, attach)
            R.layout.dialog_clock_user -> DialogClockUserBinding.inflate(inflater, parent, attach)
            R.layout.item_guide -> ItemGuideBinding.inflate(inflater, parent, attach)
            R.layout.item_channel -> ItemChannelBinding.inflate(inflater, parent, attach)
            R.layout.item_hot_channel -> ItemHotChannelBinding.inflate(inflater, parent, attach)
            R.layout.item_search -> ItemSearchBinding.inflate(inflater, parent, attach)
            R.layout.item_history -> ItemHistoryBinding.inflate(inflater, parent, attach)
            R.layout.item_wheel_question_list -> ItemWheelQuestionListBinding.inflate(inflater, parent, attach)
            R.layout.item_wheel_add_or_edit -> ItemWheelAddOrEditBinding.inflate(inflater, parent, attach)
            else -> throw IllegalArgumentException("no binding for layout $layoutId")
        }
}
