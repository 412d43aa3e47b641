/*
 * Top-level helpers for list-page tests. They open fragments in ContainerActivity, run the main
 * looper, and read started intents, toasts and list rows.
 */
package com.melbevo.ykqzxb.moudle

import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.melbevo.ykqzxb.moudle.base.ContainerActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Opens pages as the app does and follows what they start; shared by the list pages' tests. */
val app: Application get() = RuntimeEnvironment.getApplication()

/**
 * With the default 0, only work due now runs; idle(3000) also runs work delayed by up to 3
 * seconds.
 */
fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/**
 * Idles after setup so that work the page posts while starting has run before the test looks at
 * it.
 */
fun launch(intent: Intent): ContainerActivity =
    Robolectric.buildActivity(ContainerActivity::class.java, intent).setup().get().also { idle() }

fun open(page: Class<*>): ContainerActivity =
    launch(Intent(app, ContainerActivity::class.java).putExtra(ContainerActivity.EXTRA_FRAGMENT, page.name))

/** The next activity started, null when none. */
fun started(): Intent? = shadowOf(app).nextStartedActivity

/**
 * The fragment class name a ContainerActivity intent carries, or null for other intents.
 */
val Intent.page: String? get() = getStringExtra(ContainerActivity.EXTRA_FRAGMENT)

fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

/** The texts of the rows a list shows, top first. */
fun RecyclerView.rows(id: Int): List<String> = (0 until childCount).map { getChildAt(it) }.sortedBy { it.top }
    .map { it.findViewById<android.widget.TextView>(id).text.toString() }
