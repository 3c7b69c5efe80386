/*
 * Subclasses OrmLite's OrmLiteConfigUtil without adding members, so it inherits that class's
 * config helpers.
 */
package com.alreno.comm.utils;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

public class DatabaseConfigUtil extends OrmLiteConfigUtil {
}
