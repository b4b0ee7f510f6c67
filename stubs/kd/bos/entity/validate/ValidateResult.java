// Stand-in of the host platform: a validator's messages and the data it hands to the caller.
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ValidateResult {
    private final List<ValidationErrorInfo> allErrorInfo = new ArrayList<>();
    private Map<String, String> feedbackCusOpData = new HashMap<>();

    public List<ValidationErrorInfo> getAllErrorInfo() { return allErrorInfo; }

    public Map<String, String> getFeedbackCusOpData() { return feedbackCusOpData; }

    public void setFeedbackCusOpData(Map<String, String> feedbackCusOpData) { this.feedbackCusOpData = feedbackCusOpData; }
}
