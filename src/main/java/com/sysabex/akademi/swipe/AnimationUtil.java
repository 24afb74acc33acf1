/*
 * Returns a quadratic ease-out integer that reaches startValue plus change when timeInMS is 4.
 */
package com.sysabex.akademi.swipe;

class AnimationUtil {
	public static int quadraticOutEase(float timeInMS,
			final float startValue, final float change) {
		return (int) (-change * (timeInMS /= 4) * (timeInMS - 2) + startValue);
	}

}
