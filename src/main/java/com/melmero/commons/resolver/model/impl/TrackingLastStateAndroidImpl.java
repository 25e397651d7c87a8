package com.melmero.commons.resolver.model.impl;

/**
 * TrackingLastState (Android Version): the same fields and behaviour, made on a device by ResolverModelFactory.
 */
public class TrackingLastStateAndroidImpl extends TrackingLastStateImpl {
}
