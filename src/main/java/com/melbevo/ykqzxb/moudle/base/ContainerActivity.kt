/*
 * Hosts the page named in the intent inside a plain FrameLayout. The remaining extras become the
 * fragment's arguments, and the fragment is tagged with its class name so that page can find it
 * later.
 */
package com.melbevo.ykqzxb.moudle.base

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.melbevo.ykqzxb.R

/** Hosts one page (a fragment) whose class IntentBuilder.startFragment names, with the intent's extras as its arguments. */
class ContainerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this).apply { id = R.id.page_container }
        setContentView(container)
        // After recreation the fragment manager restores the page itself, so adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            // Without a class name there is nothing to host, so the activity finishes at once.
            val name = intent.getStringExtra(EXTRA_FRAGMENT) ?: return finish()
            val fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, name)
            // Bundle(...) copies the extras, so removing the class name leaves the intent
            // untouched.
            fragment.arguments = Bundle(intent.extras ?: Bundle()).apply { remove(EXTRA_FRAGMENT) }
            // commitNow makes the fragment reachable through page as soon as onCreate returns.
            supportFragmentManager.beginTransaction().add(container.id, fragment, name).commitNow()
        }
    }

    /** The hosted page. */
    val page: Fragment? get() = supportFragmentManager.findFragmentByTag(intent.getStringExtra(EXTRA_FRAGMENT))

    companion object {
        const val EXTRA_FRAGMENT = "container_fragment"
    }
}
