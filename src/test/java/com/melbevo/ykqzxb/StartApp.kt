/*
 * Runs the app under Robolectric as a manual tool. It builds an intent from -Dpage, launches it
 * along with every activity that launch starts, then prints and draws the current activity's
 * windows after each step. current holds the last activity launched, and window lookup, tapping
 * and show() all work on it.
 */
package com.melbevo.ykqzxb

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.widget.TextView
import com.melbevo.ykqzxb.moudle.base.ContainerActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The start command (README), not a test: runs the app from the manifest's launcher activity as a fresh install
 * (or -Dpage=an activity or fragment class), lets the main looper settle, prints the texts of every window (top
 * last) and saves target/screen.png. -Dtap="text1,text2" taps the views showing those texts in turn, following
 * the activities they start.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class StartApp {

    @Test
    fun start() {
        val page = System.getProperty("page").orEmpty()
        val context = RuntimeEnvironment.getApplication()
        val intent = when {
            // With no page given, the manifest's launcher intent is used, as a fresh install
            // starts.
            page.isEmpty() -> context.packageManager.getLaunchIntentForPackage(context.packageName)!!
            // A class that is an Activity is launched directly; any other name goes to
            // ContainerActivity as a fragment class. Class.forName throws for an unknown name,
            // which ends the run.
            Activity::class.java.isAssignableFrom(Class.forName(page)) -> Intent().setClassName(context, page)
            else -> Intent(context, ContainerActivity::class.java).putExtra(ContainerActivity.EXTRA_FRAGMENT, page)
        }
        launch(intent)
        show("start")
        // Split on commas with blank entries dropped, so -Dtap="Agree, ,OK" taps Agree and then
        // OK. Each text is trimmed before matching.
        for (text in System.getProperty("tap").orEmpty().split(',').filter { it.isNotBlank() }) {
            // Reversed so the top window, such as a dialog, is searched before the activity under
            // it.
            val view = windows().reversed().firstNotNullOfOrNull { find(it, text.trim()) }
            println("== tap \"$text\"" + if (view == null) ": not shown" else "")
            // A text that is not found clicks nothing, but the looper still settles and the screen
            // is still shown.
            view?.performClick()
            settle()
            shadowOf(current).nextStartedActivity?.let { launch(it) }
            show("after tap \"$text\"")
        }
    }

    private var current: Activity? = null

    private fun launch(intent: Intent) {
        // Only intents naming a component class can be followed this way.
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        current = Robolectric.buildActivity(cls, intent).setup().get()
        settle()
        // Follows chains: if a splash starts home and finishes, home is built too, and current
        // ends on the last activity started.
        shadowOf(current).nextStartedActivity?.let { launch(it) }
    }

    /**
     * Advances the main looper's clock by 5 seconds, running posted and delayed work due within
     * that time; anything later stays pending.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))

    /** The current activity's windows, its own first (a dialog shown in onCreate is added before it). */
    @Suppress("UNCHECKED_CAST")
    private fun windows(): List<View> = (WindowManagerGlobal::class.java.getDeclaredField("mViews")
        .apply { isAccessible = true }.get(WindowManagerGlobal.getInstance()) as List<View>)
        .filter { it == current?.window?.decorView || activityOf(it.context) == current }.sortedBy { (it.layoutParams as WindowManager.LayoutParams).type }

    /**
     * Unwraps ContextWrapper layers, such as a dialog's themed context, down to the activity.
     * Returns null for the application context or any other base that is not an activity.
     */
    private fun activityOf(context: Context): Activity? =
        context as? Activity ?: (context as? ContextWrapper)?.baseContext?.let { activityOf(it) }

    /**
     * Searches depth-first in child order, skipping hidden views and everything under them. Only a
     * TextView whose whole text equals the query matches.
     */
    private fun find(view: View, text: String): View? = when {
        !view.isShown -> null
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    private fun texts(view: View, out: MutableList<String>) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) out += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), out)
    }

    private fun show(title: String) {
        println("== $title")
        val views = windows()
        views.forEach { root ->
            val out = mutableListOf<String>()
            texts(root, out)
            // Line breaks and the spaces around them become one space, so each window prints on
            // one line. The title is null when the root's params are not WindowManager's.
            println("window ${(root.layoutParams as? WindowManager.LayoutParams)?.title}: ${out.joinToString(" | ").replace(Regex("\\s*\n\\s*"), " ")}")
        }
        val base = views.first()
        // The bitmap takes the first window's size, at least 1 by 1 since createBitmap rejects
        // zero sizes; at w360dp and xxhdpi that is 1080 px wide.
        val bitmap = Bitmap.createBitmap(base.width.coerceAtLeast(1), base.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        views.forEachIndexed { i, root ->
            if (i > 0) canvas.drawColor(Color.argb(90, 0, 0, 0))
            canvas.save()
            // Centres smaller windows: a 960 px wide dialog over a 1080 px activity is shifted 60
            // px right.
            canvas.translate((base.width - root.width) / 2f, (base.height - root.height) / 2f)
            root.draw(canvas)
            canvas.restore()
        }
        File("target").mkdirs()
        // Overwritten by every show(), so the file holds the last screen shown. The path is
        // relative to the working directory.
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
