/*
 * Provides the page base class and the reflection that finds its binding type. onCreateView builds
 * a vertical column with a hidden top bar above the binding's root, places the optional
 * empty-state view inside that root and returns the column. onActivityCreated then registers the
 * view model. Subclasses override the feature flags and getEmptyConfig, and call showEmptyView,
 * reload and pageHelper().setup() once the view exists.
 */
package com.melbevo.ykqzxb.moudle.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import java.lang.reflect.ParameterizedType
import kotlin.coroutines.CoroutineContext

/** The binding class that a page gives as a type argument of its nearest generic base class. */
@Suppress("UNCHECKED_CAST")
fun <VB : ViewDataBinding> bindingClassOf(page: Any): Class<VB> {
    // Walks from the page's own class up through its superclasses and returns the first type
    // argument that is a ViewDataBinding subclass. For class SearchPage :
    // MYBaseFragment<FragmentNewSearchBinding, NewSearchViewModel>, the first step returns
    // FragmentNewSearchBinding; for a subclass of SearchPage the loop climbs one more level.
    var cls: Class<*> = page.javaClass
    while (true) {
        (cls.genericSuperclass as? ParameterizedType)?.actualTypeArguments
            ?.firstOrNull { it is Class<*> && ViewDataBinding::class.java.isAssignableFrom(it) }
            ?.let { return it as Class<VB> }
        cls = cls.superclass
    }
}

/**
 * Base of the pages: inflates the page's binding under a QMUI top bar (hidden until pageHelper().setup()),
 * adds the empty-state layout of getEmptyConfig(), registers the view model on EventBus when it asks for it,
 * and is a coroutine scope that ends with the page.
 */
abstract class MYBaseFragment<VB : ViewDataBinding, VM : MYBaseViewModel> : Fragment(), CoroutineScope {

    lateinit var mViewBinding: VB

    abstract val viewModel: VM

    var topBar: QMUITopBarLayout? = null

    /** The page-state view (getEmptyConfig's layout), shown through showEmptyView. */
    var mRootView: View? = null

    /**
     * Coroutines launched on the page itself run on the main thread and end in onDestroy.
     */
    private val scope = MainScope()
    override val coroutineContext: CoroutineContext get() = scope.coroutineContext

    open fun isSupportImmersive(): Boolean = false
    open fun needsLoadingState(): Boolean = true
    open fun isBackEnabled(): Boolean = false
    open fun isSwipeEnabled(): Boolean = true
    open fun isHardwareRequired(): Boolean = false
    open fun isAdEnabled(): Boolean = true
    open fun isLazyLoadEnabled(): Boolean = true
    open fun isToolbarEnabled(): Boolean = true
    open fun getEmptyConfig(): PageStateConfig = PageStateConfig()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binding is inflated against container, but the fragment returns the column built
        // below.
        mViewBinding = DataBindingUtil.inflate(bindingClassOf(this), inflater, container)
        val page = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        topBar = QMUITopBarLayout(inflater.context).also {
            it.visibility = View.GONE
            // The bar starts GONE, so pages that never call pageHelper().setup() show no bar.
            page.addView(it, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        // Height 0 with weight 1 lets the content fill whatever space the top bar leaves.
        page.addView(mViewBinding.root, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        val root = mViewBinding.root
        val emptyLayout = getEmptyConfig().emptyLayout
        // A layout id of 0 means no empty state, and a root that is not a ViewGroup cannot hold
        // the view; mRootView then stays null and showEmptyView does nothing.
        if (emptyLayout != 0 && root is ViewGroup) {
            // Inflated against root for its layout params, then added by hand as root's last
            // child, hidden until showEmptyView(true).
            mRootView = inflater.inflate(emptyLayout, root, false).also {
                it.visibility = View.GONE
                root.addView(it)
            }
        }
        return page
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // registerEventBus skips a view model that is already registered, so a repeat call does
        // not register it twice.
        viewModel.registerEventBus()
    }

    fun showEmptyView(show: Boolean) {
        mRootView?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /** Closes the page: the activity that hosts it. */
    fun finishPage() {
        // Finishes the whole hosting activity, not just this fragment.
        activity?.finish()
    }

    /** Builds the page's views anew. */
    open fun reload() {
        // Detaching destroys the view and attaching rebuilds it through onCreateView, which
        // inflates a new mViewBinding; commitNow runs each step at once and in this order.
        parentFragmentManager.beginTransaction().detach(this).commitNow()
        parentFragmentManager.beginTransaction().attach(this).commitNow()
    }

    fun pageHelper() = PageHelper()

    inner class PageHelper {
        /** Shows the top bar with a back button that closes the page. */
        fun setup() {
            topBar?.run {
                visibility = View.VISIBLE
                // The back button finishes the hosting activity through finishPage.
                addLeftBackImageButton().setOnClickListener { finishPage() }
            }
        }
    }

    override fun onDestroy() {
        // Cancelled before super.onDestroy, ending the page's coroutines with the fragment rather
        // than with its view.
        scope.cancel()
        super.onDestroy()
    }
}
