// Stand-in of the host platform: a form's operation, run by the server-side operation service it is given.
package kd.bos.entity.operate;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDBizException;
import kd.bos.form.IFormView;
import kd.bos.service.operation.EntityOperateService;

public class DefaultEntityOperate {
    private IFormView view;
    private EntityOperateService operateService;
    private DynamicObject[] dataEntities;

    public void initialize(IFormView view, EntityOperateService operateService, DynamicObject[] dataEntities) {
        this.view = view;
        this.operateService = operateService;
        this.dataEntities = dataEntities;
    }

    public IFormView getView() { return view; }

    public OperationResult invokeOperation() {
        try {
            return operateService.excute(dataEntities);
        } catch (KDBizException e) {
            throw e;
        } catch (Exception e) {
            throw new KDBizException(e.getMessage());
        }
    }
}
