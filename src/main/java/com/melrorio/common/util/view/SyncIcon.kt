/*
 * An image view that spins without stopping while syncing is true and stops as soon as syncing is
 * set to false.
 */
package com.melrorio.common.util.view

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatImageView

class SyncIcon(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs, 0) {

    var syncing = false
        set(value) {
            field = value
            // Skipping start while already running means setting true again does not touch a spin
            // in progress.
            if (value && !rotationAnimator.isRunning) {
                rotationAnimator.start()
            } else if (!value) {
                rotationAnimator.cancel()
            }
        }

    private val rotationAnimatorLazy
            get() = lazy { ObjectAnimator.ofFloat(this, "rotation", 0f, 360f).apply {
                this.interpolator = LinearInterpolator()
                // The icon makes one full turn every 1300 ms at constant speed; repeatCount -1 is
                // ValueAnimator.INFINITE.
                this.duration = 1300
                this.repeatCount = -1
            }}

    private val rotationAnimator by rotationAnimatorLazy
}
