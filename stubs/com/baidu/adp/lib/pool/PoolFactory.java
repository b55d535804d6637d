/* Stand-in for Baidu's adp library (outside code): makes and resets the objects of an ObjectPool. */
package com.baidu.adp.lib.pool;

public interface PoolFactory {
    Object makeObject();

    void destroyObject(Object obj);

    Object activateObject(Object obj);

    Object passivateObject(Object obj);
}
