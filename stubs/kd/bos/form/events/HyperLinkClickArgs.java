// Stand-in of the host platform: a hyperlink click on a list row, which a plug-in may cancel.
package kd.bos.form.events;

public class HyperLinkClickArgs {
    private final HyperLinkClickEvent hyperLinkClickEvent;
    private final int rowIndex;
    private boolean cancel;

    public HyperLinkClickArgs(HyperLinkClickEvent hyperLinkClickEvent, int rowIndex) {
        this.hyperLinkClickEvent = hyperLinkClickEvent;
        this.rowIndex = rowIndex;
    }

    public HyperLinkClickEvent getHyperLinkClickEvent() { return hyperLinkClickEvent; }

    public int getRowIndex() { return rowIndex; }

    public boolean isCancel() { return cancel; }

    public void setCancel(boolean cancel) { this.cancel = cancel; }
}
