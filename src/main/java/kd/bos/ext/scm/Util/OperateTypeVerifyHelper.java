/*
 * Decides whether an operation check should run, which it does only when both the entity key and
 * the operation key are present.
 */
package kd.bos.ext.scm.Util;

import kd.bos.dataentity.utils.StringUtils;

/**
 * 操作类型校验
 */
public class OperateTypeVerifyHelper {

	private OperateTypeVerifyHelper() {
	}

	/**
	 * 实体标识和操作标识都不为空时才执行校验
	 * @param entityNumber 实体标识
	 * @param operateKey 操作标识
	 * @return true可执行、false跳过校验
	 */
	public static boolean verifyOperateNumberCanExecute(String entityNumber, String operateKey) {
		// If either key is null, empty or blank, the result is false and the caller skips the
		// check instead of failing.
		return StringUtils.isNotBlank(entityNumber) && StringUtils.isNotBlank(operateKey);
	}
}
