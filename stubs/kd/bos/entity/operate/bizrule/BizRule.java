// Stand-in of the host platform: a business rule's setting.
package kd.bos.entity.operate.bizrule;

public class BizRule {
    private final String parameter;

    public BizRule(String parameter) { this.parameter = parameter; }

    public String getParameter() { return parameter; }
}
