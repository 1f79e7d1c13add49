/*
 * Bundles five nullable session settings, each exposed by a getter. equals, hashCode and toString
 * cover all five fields, so two instances with the same values, nulls included, compare equal and
 * hash alike.
 */
package session.config;

import kotlin.jvm.internal.Intrinsics;

/**
 * Immutable class to hold the Session Config values.
 */
public final class SessionConfigs {

  public final Boolean sessionEnabled;
  public final Double sessionSamplingRate;
  public final Integer sessionRestartTimeout;
  public final Integer cacheDuration;
  public final Long cacheUpdatedTime;

  public SessionConfigs(Boolean sessionEnabled, Double sessionSamplingRate, Integer sessionRestartTimeout, Integer cacheDuration, Long cacheUpdatedTime) {
    this.sessionEnabled = sessionEnabled;
    this.sessionSamplingRate = sessionSamplingRate;
    this.sessionRestartTimeout = sessionRestartTimeout;
    this.cacheDuration = cacheDuration;
    this.cacheUpdatedTime = cacheUpdatedTime;
  }

  public final Integer getCacheDuration() {
    return this.cacheDuration;
  }

  public final Long getCacheUpdatedTime() {
    return this.cacheUpdatedTime;
  }

  public final Boolean getSessionEnabled() {
    return this.sessionEnabled;
  }

  public final Integer getSessionRestartTimeout() {
    return this.sessionRestartTimeout;
  }

  public final Double getSessionSamplingRate() {
    return this.sessionSamplingRate;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    } else if (!(other instanceof SessionConfigs)) {
      return false;
    } else {
      SessionConfigs that = (SessionConfigs)other;
      // Intrinsics.areEqual is null-safe: two nulls match, and a null never matches a value.
      if (!Intrinsics.areEqual(this.sessionEnabled, that.sessionEnabled)) {
        return false;
      } else if (!Intrinsics.areEqual(this.sessionSamplingRate, that.sessionSamplingRate)) {
        return false;
      } else if (!Intrinsics.areEqual(this.sessionRestartTimeout, that.sessionRestartTimeout)) {
        return false;
      } else if (!Intrinsics.areEqual(this.cacheDuration, that.cacheDuration)) {
        return false;
      } else {
        return Intrinsics.areEqual(this.cacheUpdatedTime, that.cacheUpdatedTime);
      }
    }
  }

  @Override
  public int hashCode() {
    // A 31-multiplier hash in which a null field counts as 0, consistent with equals. Example:
    // sessionEnabled true (hash 1231) with every other field null gives 1231 × 31⁴ = 1136854351;
    // all fields null gives 0.
    int result = (this.sessionEnabled == null ? 0 : this.sessionEnabled.hashCode()) * 31;
    result = (result + (this.sessionSamplingRate == null ? 0 : this.sessionSamplingRate.hashCode())) * 31;
    result = (result + (this.sessionRestartTimeout == null ? 0 : this.sessionRestartTimeout.hashCode())) * 31;
    result = (result + (this.cacheDuration == null ? 0 : this.cacheDuration.hashCode())) * 31;
    return result + (this.cacheUpdatedTime == null ? 0 : this.cacheUpdatedTime.hashCode());
  }

  @Override
  public String toString() {
    // Null fields print as the text null.
    return "SessionConfigs(sessionEnabled=" + this.sessionEnabled + ", sessionSamplingRate=" + this.sessionSamplingRate + ", sessionRestartTimeout=" + this.sessionRestartTimeout + ", cacheDuration=" + this.cacheDuration + ", cacheUpdatedTime=" + this.cacheUpdatedTime + ")";
  }
}
