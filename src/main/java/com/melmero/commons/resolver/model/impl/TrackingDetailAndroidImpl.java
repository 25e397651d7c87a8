package com.melmero.commons.resolver.model.impl;

/**
 * TrackingDetail (Android Version): the same fields and behaviour, made on a device by ResolverModelFactory.
 */
public class TrackingDetailAndroidImpl extends TrackingDetailImpl {
}
