package com.evtanix.optimize;

/**
 * A component told when the container that holds it comes to the front, goes behind or is removed.
 */
public interface ComponentContainerAware {

	void onComponentContainerForeground();

	void onComponentContainerBackground();

	void onComponentContainerRemove();
}
