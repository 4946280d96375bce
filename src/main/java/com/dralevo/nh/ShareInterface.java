/*
 * Declares show(String id), which ShareService implements to open its share panel.
 */
package com.dralevo.nh;

public interface ShareInterface {
	public void show(String id);
	
}
