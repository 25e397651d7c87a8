package com.melmero.commons.resolver.utils;

import org.apache.commons.lang3.StringUtils;

/**
 * The resolver's null-safe string helpers: those of commons-lang3's StringUtils.
 */
public class MixedStringUtils extends StringUtils {
}
