package com.baidu.game.publish.base.utils;

/**
 * The id lookups of {@link ResourceUtil}, under the name the login screens use.
 */
public class ResourceIdUtil extends ResourceUtil {
}
