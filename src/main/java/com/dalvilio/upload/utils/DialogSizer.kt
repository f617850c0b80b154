/*
 * A null dialog, or one with no window, is left alone. Otherwise setDialogLayout reads the screen
 * size from the activity, or from the dialog's own context when activity is null.
 */
package com.dalvilio.upload.utils

import android.app.Activity
import android.app.Dialog

/**
 * Sizes a dialog's window against the screen. A ratio above 0 is that share of the screen's width
 * or height; any other value is a LayoutParams size used as it is (-2 is WRAP_CONTENT).
 */
object DialogSizer {

  fun setDialogLayout(activity: Activity?, dialog: Dialog?, widthRatio: Float, heightRatio: Float) {
    val window = dialog?.window ?: return
    val metrics = (activity ?: dialog.context).resources.displayMetrics
    window.setLayout(size(metrics.widthPixels, widthRatio), size(metrics.heightPixels, heightRatio))
  }

  /**
   * For example, a ratio of 0.8 on a 1080-pixel width gives 864, with toInt dropping any fraction.
   * A ratio of -1 passes through as -1, which is MATCH_PARENT.
   */
  private fun size(screen: Int, ratio: Float): Int =
      if (ratio > 0) (screen * ratio).toInt() else ratio.toInt()
}
