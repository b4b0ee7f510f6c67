// Stand-in of the host platform: what an operation gave back.
package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.validate.ValidationErrorInfo;

public class OperationResult {
    private final Map<String, String> customData = new LinkedHashMap<>();
    private final List<Object> successPkIds = new ArrayList<>();
    private final List<ValidationErrorInfo> allErrorInfo = new ArrayList<>();
    private boolean showMessage = true;

    public Map<String, String> getCustomData() { return customData; }

    public List<Object> getSuccessPkIds() { return successPkIds; }

    public List<ValidationErrorInfo> getAllErrorInfo() { return allErrorInfo; }

    public boolean isShowMessage() { return showMessage; }

    public void setShowMessage(boolean showMessage) { this.showMessage = showMessage; }
}
