// Stand-in of the host platform: a kind of metadata.
package kd.bos.metadata.dao;

public enum MetaCategory {
    Entity
}
