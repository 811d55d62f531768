/*
 * Gives a static factory for the platform's measurement deletion-request builder.
 */
package app.measurement;

import android.adservices.measurement.DeletionRequest;

public final class DeletionRequests {
  /** Returns a new {@link DeletionRequest.Builder}. */
  public static DeletionRequest.Builder newBuilder() {
    return new DeletionRequest.Builder();
  }
}
