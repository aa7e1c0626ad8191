package ch.garrenia.zeiterfassung

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator

class Animations {
    companion object {
        /**
         * Only "scale", "alpha" and "notok" attach an update listener; any other type still runs
         * the animator but changes nothing on the view.
         */
        fun animateObj (
            obj: View,
            duration: Long = 1000L,
            delay: Long = 0L,
            type: String = "scale",
            startValue: Float = 0f,
            endValue: Float = 1f,
            interpolator: Interpolator = LinearInterpolator(),
            repeat: Boolean = false
        ) {
            // Initalize ValueAnimator with start and end values
            val valueAnimator = ValueAnimator.ofFloat(startValue, endValue)

            // Next 3 ifs cover animation types: scaling (zoom in / zoom out), alpha (fade in / fade out), and shake (horizontal)
            if (type == "scale") {
                // Define starting value for scaleX and scaleY
                obj.scaleX = startValue
                // Applied before start so the view does not show at its old size during the start
                // delay.
                obj.scaleY = startValue

                // Add valueAnimator listener that gets called whenever the value changes
                valueAnimator.addUpdateListener { animation ->
                    // Get current animation's value
                    val animVal = animation.animatedValue as Float

                    // Change view states according to current value
                    obj.scaleX = animVal
                    obj.scaleY = animVal
                }
            }
            if (type == "alpha") {
                // Define starting value for alpha channel
                obj.alpha = startValue

                // Add valueAnimator listener that gets called whenever the value changes
                valueAnimator.addUpdateListener { animation ->
                    // Get current animation's value
                    val animVal = animation.animatedValue as Float

                    // Change view's alpha according to current value
                    obj.alpha = animVal
                }
            }
            // Shifts the view left by the animated value in pixels, moving left and right together
            // so its width is kept. With startValue 0 and endValue 20 the view moves up to 20 px
            // left.
            if (type == "notok") {
                // Captured once before starting, so every frame offsets from the same base and the
                // end listener can restore it.
                val startingLeft = obj.left
                val startingRight = obj.right

                valueAnimator.addUpdateListener{ animation ->
                    val animVal = animation.animatedValue as Float
                    obj.left = startingLeft - animVal.toInt()
                    obj.right = startingRight - animVal.toInt()
                }

                valueAnimator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}

                    override fun onAnimationEnd(animation: Animator) {
                        // Put the view back to its original position
                        obj.left = startingLeft
                        obj.right = startingRight
                    }

                    override fun onAnimationCancel(animation: Animator) {}

                    override fun onAnimationRepeat(animation: Animator) {}
                })

                // REVERSE with 4 repeats gives 5 runs (out, back, out, back, out), and
                // onAnimationEnd then puts the view back. Duration applies per run, so the default
                // 1000 ms lasts 5 s.
                valueAnimator.repeatMode = ValueAnimator.REVERSE
                valueAnimator.repeatCount = 4
            }


            // Define interpolator, duration, and delay on the valueAnimator
            valueAnimator.interpolator = interpolator
            valueAnimator.duration = duration
            valueAnimator.startDelay = delay

            // Set after the type block, so this replaces the notok repeat count; -1 is
            // ValueAnimator.INFINITE.
            if (repeat) {
                valueAnimator.repeatMode = ValueAnimator.REVERSE
                valueAnimator.repeatCount = -1
            }

            //Start valueAnimator
            valueAnimator.start()
        }
    }
}
