// Stand-in of the host platform: what form to show, how, and with which custom params.
package kd.bos.form;

import java.util.LinkedHashMap;
import java.util.Map;

public class FormShowParameter {
    private String formId;
    private String caption;
    private CloseCallBack closeCallBack;
    private final OpenStyle openStyle = new OpenStyle();
    private final Map<String, Object> customParams = new LinkedHashMap<>();

    public static FormShowParameter createFormShowParameter(Map<String, Object> para) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId((String) para.get("formId"));
        return parameter;
    }

    public String getFormId() { return formId; }

    public void setFormId(String formId) { this.formId = formId; }

    public void setCaption(String caption) { this.caption = caption; }

    public CloseCallBack getCloseCallBack() { return closeCallBack; }

    public void setCloseCallBack(CloseCallBack closeCallBack) { this.closeCallBack = closeCallBack; }

    public OpenStyle getOpenStyle() { return openStyle; }

    public Map<String, Object> getCustomParams() { return customParams; }

    public void setCustomParam(String key, Object value) { customParams.put(key, value); }
}
