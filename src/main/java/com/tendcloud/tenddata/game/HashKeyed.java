/*
 * Supplies the key that EventStore uses to merge repeated exception events.
 */
package com.tendcloud.tenddata.game;

public abstract interface HashKeyed {
	public abstract String getHashKey();
}
