// Stand-in of the host platform: where a floating form opens.
package kd.bos.form;

public enum FloatingDirection {
    RightCenter
}
