// Stand-in for the platform: full-text compare kinds: EQ (equal) and LIKE (contains, or a % _ pattern).
package kd.bos.fulltext;

public enum FTCompare {
    EQ, LIKE
}
