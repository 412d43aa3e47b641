/*
 * Carries a single page setting, the empty-state layout id, where 0 means the page has no empty
 * view.
 */
package com.melbevo.ykqzxb.moudle.base

/** What a page shows in its empty state: the layout inflated over its content when there is nothing to show. */
class PageStateConfig {
    var emptyLayout: Int = 0
        private set

    fun setEmptyLayout(layoutId: Int) {
        emptyLayout = layoutId
    }
}
