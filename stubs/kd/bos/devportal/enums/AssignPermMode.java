// Stand-in for the platform: whether a dev-portal grant adds to a user's permissions or replaces them.
package kd.bos.devportal.enums;

public enum AssignPermMode {
    ADD, REPLACE
}
