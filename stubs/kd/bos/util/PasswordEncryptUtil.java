// Stand-in for the platform: salted password check; a stored password reads "salt$" + the hash of
// salt + password (see EncryptUtils).
package kd.bos.util;

public class PasswordEncryptUtil {
    public static boolean checkPassword(String plain, String stored) {
        int sep = stored == null ? -1 : stored.indexOf('$');
        if (plain == null || sep < 0) {
            return false;
        }
        String salt = stored.substring(0, sep);
        return stored.substring(sep + 1).equals(EncryptUtils.encryptPSW(salt + plain));
    }
}
