/*
 * Builds the lists of exposure-compensation, ISO and shutter values the current camera supports,
 * from the capabilities CameraManager reports. The constructor calls loadRanges at once, and
 * loadRanges can be called again to rebuild everything. Each list or map stays null when its
 * capability is absent.
 */
package com.prisario.camerapro.module.pro;

import android.util.Range;

import app.camera.StampUtils;
import app.camera.info.CameraCapabilities;
import app.camera.info.CameraManager;

import java.util.ArrayList;
import java.util.HashMap;

public class ProParamRanges {
    private ArrayList compensationValues;
    private float step;
    private HashMap shutterTimeMap;
    private ArrayList isoValues;
    private ArrayList shutterValues;
    private final boolean proVideoModule;

    public ProParamRanges(boolean proVideoModule) {
        this.proVideoModule = proVideoModule;
        loadRanges();
    }

    public ArrayList getCompensationValues() {
        return compensationValues;
    }

    public float getStep() {
        return step;
    }

    public HashMap getShutterTimeMap() {
        return shutterTimeMap;
    }

    public ArrayList getIsoValues() {
        return shutterValues;
    }

    public ArrayList getShutterValues() {
        return isoValues;
    }

    public void loadRanges() {
        // Clearing first means a capability that is now missing leaves null rather than values
        // from an earlier call.
        compensationValues = null;
        isoValues = null;
        shutterTimeMap = null;
        shutterValues = null;
        CameraCapabilities capabilities = CameraManager.getInstance().getCapabilities();
        int maxExposureCompensation = capabilities.getAeMax();
        step = capabilities.getAeStep();
        int minExposureCompensation = capabilities.getAeMin();
        // Values are index times step, and the list stays null when the top index is not positive.
        // Above an index of 4, only even indices are kept: min -12, max 12, step 1/6 gives 13
        // values from -2.0 to 2.0 in thirds, while min -4, max 4, step 0.5 keeps all 9.
        if(maxExposureCompensation > 0) {
            compensationValues = new ArrayList();
            for(int j = minExposureCompensation; j <= maxExposureCompensation; j++) {
                if (maxExposureCompensation <= 4 || j % 2 == 0) {
                    compensationValues.add(j * step);
                }
            }
        }

        Range<Integer> isoRange = capabilities.getIsoRange();
        if (isoRange != null) {
            Integer maxIso = isoRange.getUpper();
            Integer minIso = isoRange.getLower();
            isoValues = new ArrayList();
            // Keeps the ISO_VALUES strings whose parsed int lies inside the inclusive sensor
            // range, in list order.
            for (String ISO : CameraManager.ISO_VALUES) {
                int iso = Integer.parseInt(ISO);
                if (iso <= maxIso && iso >= minIso) {
                    isoValues.add(ISO);
                }
            }
        }

        Range<Long> exposureTimeRange = capabilities.getExposureTimeRange();
        if (exposureTimeRange != null) {
            Long maxExposure = exposureTimeRange.getUpper();
            Long minExposure = exposureTimeRange.getLower();
            shutterTimeMap = new HashMap();
            // The range is in nanoseconds, so dividing by 1e9 gives seconds (30,000,000,000 ns
            // gives 30.0). That matches the value parseRational yields for each shutter string,
            // and both bounds are inclusive.
            float exposureTimeUpper = maxExposure / 1.0E9f;
            float exposureTimeLower = minExposure / 1.0E9f;
            shutterValues = new ArrayList();
            for (String Shutter : CameraManager.SHUTTER_SPEEDS) {
                float exposureTime = StampUtils.parseRational(Shutter);
                if (exposureTime <= exposureTimeUpper && exposureTime >= exposureTimeLower) {
                    shutterTimeMap.put(Shutter, exposureTime);
                    shutterValues.add(Shutter);
                }
            }
        }
    }
}
