/*
 * Holds one row of an open-form operation's custom parameters: the key, its formula, the formula's
 * description and a multi flag. The open-form panel loads these rows into its entry grid and
 * returns them as JSON.
 */
package kd.bos.ext.scm.operation;

/**
 * 打开表单自定义参数行，其JSON键为formula、formulaDesc、key、multi
 */
public class CustomParamItem {

	private String formula;
	private String formulaDesc;
	private String key;
	/**
	 * This is a primitive, so a row whose JSON has no multi reads as false. The panel test expects
	 * false for the org row, which omits it.
	 */
	private boolean multi;

	public String getFormula() {
		return formula;
	}

	public void setFormula(String formula) {
		this.formula = formula;
	}

	public String getFormulaDesc() {
		return formulaDesc;
	}

	public void setFormulaDesc(String formulaDesc) {
		this.formulaDesc = formulaDesc;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public boolean isMulti() {
		return multi;
	}

	public void setMulti(boolean multi) {
		this.multi = multi;
	}
}
