/*
 * Immutable holder for an associate tag, an access key and a secret key, built only through the
 * static create method. The getters return the values exactly as passed in, with no checks for
 * null or empty input.
 */
package de.codecrafters.apaarb;

public final class AmazonWebServiceAuthentication {

  private final String associateTag;

  private final String awsAccessKey;

  private final String awsSecretKey;

  private AmazonWebServiceAuthentication(String associateTag, String awsAccessKey, String awsSecretKey) {
    this.associateTag = associateTag;
    this.awsAccessKey = awsAccessKey;
    this.awsSecretKey = awsSecretKey;
  }

  public static AmazonWebServiceAuthentication create(String associateTag, String awsAccessKey,
                String awsSecretKey ) {
    return new AmazonWebServiceAuthentication(associateTag, awsAccessKey, awsSecretKey);
  }

  public String getAssociateTag() {
    return associateTag;
  }

  public String getAwsAccessKey() {
    return awsAccessKey;
  }

  public String getAwsSecretKey() {
    return awsSecretKey;
  }
}
