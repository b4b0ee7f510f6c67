// Stand-in of the host platform: a list column's description.
package kd.bos.entity.list.column;

public class AbstractColumnDesc {
    private String key;

    public String getKey() { return key; }

    public void setKey(String key) { this.key = key; }
}
