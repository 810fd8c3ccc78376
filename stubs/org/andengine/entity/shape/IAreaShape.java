// Stand-in for AndEngine's IAreaShape: an entity with a size that can take touches.
package org.andengine.entity.shape;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.ITouchArea;

public interface IAreaShape extends IEntity, ITouchArea {
	float getWidth();

	float getHeight();
}
