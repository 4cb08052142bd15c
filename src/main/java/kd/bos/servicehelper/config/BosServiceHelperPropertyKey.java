/*
 * Holds key names, as constants, to pass to BosServiceHelperProperty.get.
 */
package kd.bos.servicehelper.config;

public interface BosServiceHelperPropertyKey {
    static final String GENUINE_CHECK_URL = "genuinecheck_url";

}
