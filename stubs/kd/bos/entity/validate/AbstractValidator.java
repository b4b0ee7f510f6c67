// Stand-in of the host platform: a validator of an operation.
package kd.bos.entity.validate;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.ExtendedDataEntity;

public abstract class AbstractValidator {
    protected ExtendedDataEntity[] dataEntities;
    protected String entityKey;
    private String operateKey;
    private OperateOption option;
    private Map<String, Object> validation = new HashMap<>();
    private final ValidateResult validateResult = new ValidateResult();

    public abstract void validate();

    /** The bill's entity number, the operation and its option. */
    public void initialize(String entityKey, String operateKey, OperateOption option) {
        this.entityKey = entityKey;
        this.operateKey = operateKey;
        this.option = option;
    }

    public void setDataEntities(ExtendedDataEntity[] dataEntities) { this.dataEntities = dataEntities; }

    public ExtendedDataEntity[] getDataEntities() { return dataEntities; }

    /** The level it validates: the bill's entity number, or an entry's key. */
    public String getEntityKey() { return entityKey; }

    public String getOperateKey() { return operateKey; }

    public OperateOption getOption() { return option; }

    public Map<String, Object> getValidation() { return validation; }

    public void setValidation(Map<String, Object> validation) { this.validation = validation; }

    public ValidateResult getValidateResult() { return validateResult; }

    public Set<String> preparePropertys() { return new HashSet<>(); }

    public void addMessage(ExtendedDataEntity entity, String title, String message, ErrorLevel level) {
        validateResult.getAllErrorInfo().add(new ValidationErrorInfo(entity.getBillPkId(),
                entity.getDataEntity().getPkValue(), level, title, message));
    }

    public void addMessage(ExtendedDataEntity entity, String message) { addMessage(entity, "", message, ErrorLevel.Error); }

    public void addErrorMessage(ExtendedDataEntity entity, String message) { addMessage(entity, message); }

    public void addWarningMessage(ExtendedDataEntity entity, String message) {
        addMessage(entity, "", message, ErrorLevel.Warning);
    }
}
