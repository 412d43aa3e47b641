package com.melbevo.ykqzxb.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/** Sets a click action on the view [id] of this layout. */
internal fun View.onClick(id: Int, action: () -> Unit) = findViewById<View>(id).setOnClickListener { action() }

/** Inflates [layout] and adds it to [parent] when asked. */
internal fun inflateLayout(inflater: LayoutInflater, layout: Int, parent: ViewGroup?, attach: Boolean): View =
    inflater.inflate(layout, parent, false).also { if (attach) parent!!.addView(it) }
