package net.pelvevik.android.ips;

/**
 * Mutable holder for one motion estimate: distance, accuracy, bearing, heading and timestamp, plus
 * a validity flag set separately from the values.
 */
final class MotionSample {

  private double distance;
  private double accuracy;
  private double bearing;
  private double heading;
  private long timestamp;
  /**
   * A new sample reports invalid, with every numeric field at zero, until setValid(true) is
   * called.
   */
  private boolean valid = false;

  public void setBearing(double bearing) {
    this.bearing = bearing;
  }

  public void setHeading(double heading) {
    this.heading = heading;
  }

  public void setDistance(double distance) {
    this.distance = distance;
  }

  public void setAccuracy(double accuracy) {
    this.accuracy = accuracy;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public void setValid(boolean valid) {
    this.valid = valid;
  }

  public boolean isValid() {
    return valid;
  }

  public double getBearing() {
    return bearing;
  }

  public double getHeading() {
    return heading;
  }

  public double getDistance() {
    return distance;
  }

  public double getAccuracy() {
    return accuracy;
  }

  public long getTimestamp() {
    return timestamp;
  }
}
