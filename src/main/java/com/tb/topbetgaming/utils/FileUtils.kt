/*
 * Holds two UI helpers: one resolves a color resource to its ARGB value and sets the activity's
 * status bar to it, and the other shows a short toast.
 */
package com.tb.topbetgaming.utils

import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.core.content.ContextCompat

object FileUtils {

    fun setStatusBarColor(activity: Activity, colorRes: Int) {
        activity.window.statusBarColor = ContextCompat.getColor(activity, colorRes)
    }
}

fun showToast(context: Context, message: String) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}
