// Stand-in for the platform: one item of business data to encrypt or decrypt, passed through as is.
package kd.bos.db.privacy.model;

public class PrivacyDataModel {
}
