/*
 * Abstract PrefUtil whose subclasses must supply their own parameterless initPrefName.
 */
package com.dallalio.util_sdk;

public abstract class PrefUtilEx extends PrefUtil {
	// 设置SharedPreferences名称
	public abstract void initPrefName();
}
