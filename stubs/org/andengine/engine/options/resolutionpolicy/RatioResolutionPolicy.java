// Stand-in for AndEngine's RatioResolutionPolicy: nothing is laid out by it here.
package org.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy {
	public RatioResolutionPolicy(float pWidthRatio, float pHeightRatio) {
	}
}
