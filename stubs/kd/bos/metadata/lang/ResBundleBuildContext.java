// Stand-in for the platform: what a term builder is working on; the stand-in's resource ids need none of it.
package kd.bos.metadata.lang;

public class ResBundleBuildContext {
}
