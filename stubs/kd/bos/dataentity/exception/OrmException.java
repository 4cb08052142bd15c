// Stand-in for the platform: an error of the stand-in ORM or entity model (unknown property, bad path...).
package kd.bos.dataentity.exception;

import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;

public class OrmException extends KDException {
    private static final long serialVersionUID = 1L;

    public OrmException(String code, String message) {
        super(new ErrorCode(code, message));
    }
}
