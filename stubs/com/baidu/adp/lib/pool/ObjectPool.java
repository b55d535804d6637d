/* Stand-in for Baidu's adp library (outside code): keeps up to max returned objects for reuse. */
package com.baidu.adp.lib.pool;

import java.util.ArrayDeque;

public class ObjectPool {

    private final PoolFactory factory;

    private final int max;

    private final ArrayDeque<Object> idle = new ArrayDeque<>();

    public ObjectPool(PoolFactory factory, int max) {
        this.factory = factory;
        this.max = max;
    }

    public Object borrowObject() {
        Object o = idle.poll();
        return factory.activateObject(o != null ? o : factory.makeObject());
    }

    public void returnObject(Object obj) {
        if (obj == null || idle.contains(obj)) {
            return;
        }
        if (idle.size() < max) {
            idle.push(factory.passivateObject(obj));
        } else {
            factory.destroyObject(obj);
        }
    }
}
