// Stand-in for the platform: the metadata of an application (its number is the key).
package kd.bos.metadata.devportal;

import kd.bos.metadata.AbstractMetadata;

public class AppMetadata extends AbstractMetadata {
    private static final long serialVersionUID = 1L;
}
