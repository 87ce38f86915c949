/*
 * Names the interpolations used for moves, scale-in and scale-out. approach blends linearly: from
 * 0 to 10 with alpha 0.3 gives 3.
 */
package app.util

import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.math.MathUtils

object Timing {
    val moveInterpolation: Interpolation = Interpolation.smooth
    val scaleIn: Interpolation = Interpolation.swingOut
    val scaleOut: Interpolation = Interpolation.swingIn

    fun approach(from: Float, to: Float, alpha: Float) = MathUtils.lerp(from, to, alpha)
}
