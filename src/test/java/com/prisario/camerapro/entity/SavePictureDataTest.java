/*
 * Writes one fully set SavePictureData into a Parcel, rewinds it and reads a copy back through
 * CREATOR. It then checks a field from each part: size, mirroring, offset, orientation, clip data,
 * stamp flag and layout info.
 */
package com.prisario.camerapro.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;
import android.view.Gravity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * What the camera hands the review screen survives the trip through a Parcel, field for field.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SavePictureDataTest {

    @Test
    public void parcelKeepsCaptureGeometryAndLayout() {
        AutoLevelClipData clip = new AutoLevelClipData();
        clip.rollAngle = 12.5;
        // Each argument is distinct, so a field written or read in the wrong slot fails a check:
        // 90 and 180 differ, and the offset checked is 0.75, not 0.25.
        SavePictureData data = new SavePictureData(4000, 3000, true, 2f, 0.25f, 0.75f, 90, 180, clip);
        data.setStampEnabled(true);
        data.setLayoutInfo(new CameraViewLayoutInfo(120, Gravity.TOP, 1440, 1080));

        Parcel parcel = Parcel.obtain();
        data.writeToParcel(parcel, 0);
        // Reading would start where writing stopped unless the position is reset to 0.
        parcel.setDataPosition(0);
        SavePictureData read = SavePictureData.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(4000, read.getWidth());
        assertTrue(read.isMirrored());
        assertEquals(0.75f, read.getOffsetY(), 0f);
        assertEquals(180, read.getOrientation());
        assertEquals(12.5, read.getAutoLevelClipData().rollAngle, 0);
        assertTrue(read.isStampEnabled());
        assertEquals(120, read.getLayoutInfo().topMargin);
        assertEquals(1440, read.getLayoutInfo().height);
    }
}
