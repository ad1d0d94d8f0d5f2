/*
 * Two frequency levels for ad stages: high and low.
 */
package com.prisario.adv;

public enum AdStageFrequency {
    STAGE_AD_FREQUENCY_HIGH,
    STAGE_AD_FREQUENCY_LOW
}
