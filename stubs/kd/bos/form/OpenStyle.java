// Stand-in of the host platform: how and where a form opens.
package kd.bos.form;

public class OpenStyle {
    private ShowType showType;
    private String targetKey;
    private FloatingDirection floatingDirection;

    public ShowType getShowType() { return showType; }

    public void setShowType(ShowType showType) { this.showType = showType; }

    public String getTargetKey() { return targetKey; }

    public void setTargetKey(String targetKey) { this.targetKey = targetKey; }

    public FloatingDirection getFloatingDirection() { return floatingDirection; }

    public void setFloatingDirection(FloatingDirection floatingDirection) { this.floatingDirection = floatingDirection; }
}
