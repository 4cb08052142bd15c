// Stand-in for the platform: the platform's common error codes that the library raises.
package kd.bos.exception;

public class BosErrorCode {
    public static final ErrorCode configNotFound = new ErrorCode("bos.configNotFound", "%s");
}
