// Stand-in of the host platform: a field a list column reads.
package kd.bos.entity.datamodel;

public class ListField {
    private final String key;

    public ListField(String key) { this.key = key; }
}
