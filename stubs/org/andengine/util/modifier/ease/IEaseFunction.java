// Stand-in for AndEngine's IEaseFunction: maps elapsed time to the fraction of a change.
package org.andengine.util.modifier.ease;

public interface IEaseFunction {
	float getPercentage(float pSecondsElapsed, float pDuration);
}
