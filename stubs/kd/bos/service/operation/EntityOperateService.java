// Stand-in of the host platform: the server side of an operation. It runs the validators at their levels,
// then the operation on the bills that no error stopped.
package kd.bos.service.operation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.entity.validate.ValidationErrorInfo;

public class EntityOperateService {
    private MainEntityType entityType;
    private String operationKey;
    private OperateOption option = OperateOption.create();
    private final List<AbstractValidator> validators = new ArrayList<>();
    private final OperationResult operationResult = new OperationResult();

    public void initialize(MainEntityType entityType, String operationKey, DynamicObject[] dataEntities) {
        this.entityType = entityType;
        this.operationKey = operationKey;
    }

    public void setOption(OperateOption option) { this.option = option; }

    /** The validators that the operation's plug-ins and rules added. */
    public List<AbstractValidator> getValidators() { return validators; }

    public OperationResult getOperationResult() { return operationResult; }

    public OperationResult excute(DynamicObject[] dataEntities) throws Exception {
        List<AbstractValidator> all = new ArrayList<>();
        addDefaultValidator(all);
        all.addAll(validators);
        Set<Object> failed = new HashSet<>();
        for (AbstractValidator validator : all) {
            validator.initialize(entityType.getName(), operationKey, option);
            List<ExtendedDataEntity> entities = new ArrayList<>();
            for (DynamicObject bill : dataEntities) {
                if (bill.get(validator.getEntityKey()) instanceof DynamicObjectCollection rows) {
                    rows.forEach(row -> entities.add(new ExtendedDataEntity(row, bill.getPkValue())));
                } else {
                    entities.add(new ExtendedDataEntity(bill, bill.getPkValue()));
                }
            }
            validator.setDataEntities(entities.toArray(new ExtendedDataEntity[0]));
            validator.validate();
            for (ValidationErrorInfo info : validator.getValidateResult().getAllErrorInfo()) {
                operationResult.getAllErrorInfo().add(info);
                if (info.level() != ErrorLevel.Warning) {
                    failed.add(info.billPkId());
                }
            }
            operationResult.getCustomData().putAll(validator.getValidateResult().getFeedbackCusOpData());
        }
        DynamicObject[] passed = Arrays.stream(dataEntities).filter(bill -> !failed.contains(bill.getPkValue()))
                .toArray(DynamicObject[]::new);
        callOperationTransaction(passed);
        Arrays.stream(passed).forEach(bill -> operationResult.getSuccessPkIds().add(bill.getPkValue()));
        return operationResult;
    }

    protected void addDefaultValidator(List<AbstractValidator> validators) { }

    protected void callOperationTransaction(DynamicObject[] dataEntities) throws Exception { executeOperate(dataEntities); }

    protected void executeOperate(DynamicObject[] dataEntities) { }
}
