/*
 * Lists the parameter keys of the reject-reason operation, which the reject panel reads and
 * returns as booleans. A must-input flag is only accepted when its matching visible flag is set.
 */
package kd.bos.ext.scm.operation;

/**
 * 驳回原因 自定义操作参数的字段标识
 */
public class RejectParameter {

	/** 原因标题行 是否显示 */
	public static final String REASON_VISIBLE = "reasonvisible";
	/** 原因标题行 是否必录 */
	public static final String REASON_MUST_INPUT = "reasonmustinput";
	/** 原因附件标题行 是否显示 */
	public static final String REASON_ATT_VISIBLE = "reasonattvisible";
	/** 原因附件标题行 是否必录 */
	public static final String REASON_ATT_MUST_INPUT = "reasonattmustinput";

	/**
	 * The class holds only constants, so it is never instantiated.
	 */
	private RejectParameter() {
	}
}
