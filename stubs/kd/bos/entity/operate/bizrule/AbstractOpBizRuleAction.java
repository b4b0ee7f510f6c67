// Stand-in of the host platform: a business rule of an operation.
package kd.bos.entity.operate.bizrule;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;

public abstract class AbstractOpBizRuleAction {
    private BizRule bizRule;
    private OperateOption option;

    public void initialize(BizRule bizRule, OperateOption option) {
        this.bizRule = bizRule;
        this.option = option;
    }

    public BizRule getBizRule() { return bizRule; }

    public OperateOption getOption() { return option; }

    public void onPreparePropertys(PreparePropertysEventArgs e) { }

    public void onAddValidators(AddValidatorsEventArgs e) { }
}
