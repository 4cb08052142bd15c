// Stand-in for the platform: which of a grant's lists a dev-portal grant applies: the apps or the clouds.
package kd.bos.devportal.enums;

public enum AuthorizeType {
    APP, CLOUD
}
