/*
 * Joins the five pro-mode control listener interfaces into one abstract type that adds a single
 * boolean query, isProVideoModule.
 */
package com.prisario.camerapro.module.pro;

public abstract class ProModeListener implements ProAFView.FocusListener, ProAwbView.AwbListener, ProExposureTimeView.ExposureTimeListener, ProISOView.IsoSelectListener, ProSceneModeView.SceneModeListener {
    public abstract boolean isProVideoModule();
}
