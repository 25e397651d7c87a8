package com.melmero.commons.resolver.model.impl;

/**
 * TrackingInfo (Android Version): the same fields and behaviour, made on a device by ResolverModelFactory.
 */
public class TrackingInfoAndroidImpl extends TrackingInfoImpl {
}
