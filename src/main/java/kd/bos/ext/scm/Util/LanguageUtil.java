/*
 * Returns the JVM's default locale as its string form, such as zh_CN, and holds no state.
 */
package kd.bos.ext.scm.Util;

import java.util.Locale;

/**
 * 语言工具
 */
public class LanguageUtil {

	private LanguageUtil() {
	}

	/**
	 * 当前语言标识，例如zh_CN
	 * @return 当前默认Locale的标识
	 */
	public static String getDevLocalId() {
		return Locale.getDefault().toString();
	}
}
