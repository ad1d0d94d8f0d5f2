package com.prisario.camera.watermark;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image of a watermark layout: a picture file of the watermark's folder or a drawable,
 * placed by the layout.xml that WatermarkLayoutInflater reads.
 */
public class WatermarkImageView extends AppCompatImageView {

    public WatermarkImageView(Context context) {
        super(context);
    }
}
