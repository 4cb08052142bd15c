// Stand-in for the platform: the kinds of metadata the metadata store keeps.
package kd.bos.metadata.dao;

public enum MetaCategory {
    App, Form, Entity
}
