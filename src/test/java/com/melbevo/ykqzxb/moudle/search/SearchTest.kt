/*
 * Tests NewSearchFragment over the local TV and fan lists. Typing into etKeyword filters the
 * adapter's currentList by airName, an empty result shows tvSearchEmpty, and clear brings every
 * row back. Tapping a row opens the remote, whose name joins the brand with a word for the device
 * type.
 */
package com.melbevo.ykqzxb.moudle.search

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.ahzy.base.arch.list.adapter.CommonAdapter
import com.melbevo.ykqzxb.R
import com.melbevo.ykqzxb.data.bean.AirBean
import com.melbevo.ykqzxb.TestSupport
import com.melbevo.ykqzxb.data.local.LocalChannelList
import com.melbevo.ykqzxb.moudle.*
import com.melbevo.ykqzxb.moudle.base.ContainerActivity
import com.melbevo.ykqzxb.moudle.fan.NewFanFragment
import com.melbevo.ykqzxb.moudle.tv.NewTVFragment
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SearchTest {
    @After fun tearDown() = TestSupport.reset()

    private fun openSearch(type: Int): ContainerActivity {
        // Type 4 gets fanList and every other type gets tvList, so types 2 and 3 share the same
        // nine brands.
        NewSearchFragment.start(app, type, if (type == 4) LocalChannelList.fanList else LocalChannelList.tvList)
        return launch(started()!!)
    }

    private fun ContainerActivity.type(text: String) {
        findViewById<EditText>(R.id.etKeyword).setText(text)
        idle()
    }

    /**
     * This reads the adapter's currentList, not the attached rows, so rows off screen count too.
     * The unchecked cast assumes a CommonAdapter of AirBean.
     */
    @Suppress("UNCHECKED_CAST")
    private fun ContainerActivity.shown() =
        (findViewById<RecyclerView>(R.id.recyclerView).adapter as CommonAdapter<AirBean>).currentList.map { it.airName }

    @Test
    fun keywordFiltersAndATapOpensTheRemote() {
        val page = openSearch(2)
        assertEquals(9, page.shown().size)
        // The single character 海 leaves only 海信.
        page.type("海")
        assertEquals(listOf("海信"), page.shown())
        page.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).performClick()
        val next = started()!!
        assertEquals(NewTVFragment::class.java.name, next.page)
        // Type 2 names the remote 海信电视 and sets intent_dialog_show true. The default of false
        // makes a missing extra fail.
        assertEquals("海信电视", next.getStringExtra("intent_channel_name"))
        assertTrue(next.getBooleanExtra("intent_dialog_show", false))
    }

    @Test
    fun noMatchShowsTheEmptyStateAndClearBringsAllBack() {
        val page = openSearch(3)
        page.type("不存在")
        assertEquals(emptyList<String>(), page.shown())
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.tvSearchEmpty).visibility)
        page.findViewById<View>(R.id.clear).performClick()
        idle()
        assertEquals("", page.findViewById<EditText>(R.id.etKeyword).text.toString())
        assertEquals(View.GONE, page.findViewById<View>(R.id.tvSearchEmpty).visibility)
        assertEquals(9, page.shown().size)
    }

    @Test
    fun deviceTypeNamesTheRemote() {
        openSearch(3).findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).performClick()
        // Type 3 adds 机顶盒 to the brand. Type 4 adds 风扇 and opens NewFanFragment.
        assertEquals("长虹机顶盒", started()!!.getStringExtra("intent_channel_name"))
        openSearch(4).findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).performClick()
        started()!!.let {
            assertEquals(NewFanFragment::class.java.name, it.page)
            assertEquals("艾美特风扇", it.getStringExtra("intent_channel_name"))
        }
    }
}
