package com.baidu.location;

/** Stand-in for the Baidu location SDK, which no registry serves. The listener that {@link LocationClient} hands each location to. */
public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
