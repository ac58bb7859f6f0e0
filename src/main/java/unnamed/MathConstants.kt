package unnamed

import kotlin.math.ln
import kotlin.math.sqrt

/**
 * About 0.693.
 */
@JvmField val LN2: Double = ln(2.0)

/**
 * Machine epsilon: the distance from 1.0 to the next larger double
 */
@JvmField val EPSILON: Double = Math.ulp(1.0)

/**
 * Square root of the machine epsilon
 */
@JvmField val SQRT_EPSILON: Double = sqrt(EPSILON)

/**
 * EPSILON is 2^-52, so this is 2^-13, about 1.22e-4.
 */
@JvmField val FOURTH_ROOT_EPSILON: Double = sqrt(SQRT_EPSILON)
/**
 * Equals 2^26, which is 67108864.
 */
@JvmField val INV_SQRT_EPSILON: Double = 1 / SQRT_EPSILON
@JvmField val INV_FOURTH_ROOT_EPSILON: Double = 1 / FOURTH_ROOT_EPSILON
