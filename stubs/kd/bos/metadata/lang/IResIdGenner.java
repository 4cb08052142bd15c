// Stand-in for the platform: makes the resource id of a translatable text; by default the term key itself.
package kd.bos.metadata.lang;

public interface IResIdGenner {
    default String genResId(ResBundleBuildContext context, String propId) {
        return propId;
    }
}
