// Stand-in for the platform: a node of a tree shown in a form, passed through as is.
package kd.bos.entity.tree;

public class TreeNode {
}
