// Stand-in for the platform: the data type of a full-text value.
package kd.bos.fulltext;

public enum FTDataType {
    STRING
}
