/*
 * Concrete panel pair for ExpainBaseView: it inflates the same header layout for both edges and
 * fills them with a photo and video count summary. refreshData formats the top text and copies it
 * to the bottom, so both edges show the same string.
 */
package com.prisario.gallery.view.expainview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import photo.hd.video.beauty.camera.R;

import app.gallery.util2.TextFormatUtils;

public class ExpainLayout extends ExpainBaseView {
    private TextView mTitleText, mBottomText;

    public ExpainLayout(Context context) {
        super(context);
    }

    public ExpainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View getTopExpainView() {
        View view = View.inflate(getContext(), R.layout.layout_photo_expain_header, null);
        mTitleText = view.findViewById(R.id.header_size);
        return view;
    }

    @Override
    protected View getBottomExpainView() {
        View view = View.inflate(getContext(), R.layout.layout_photo_expain_header, null);
        mBottomText = view.findViewById(R.id.header_size);
        return view;
    }

    public void refreshData(int picCount, int videoCount) {
        // Picks one of four strings by whether each count is above 1. For example, 1 photo and 3
        // videos select photo_videos_size, and counts of 0 use the singular forms.
        if (picCount > 1) {
            if (videoCount > 1) {
                mTitleText.setText(getContext().getString(R.string.photos_videos_size, TextFormatUtils.formatCount(picCount),
                        TextFormatUtils.formatCount(videoCount)));
            } else {
                mTitleText.setText(getContext().getString(R.string.photos_video_size, TextFormatUtils.formatCount(picCount),
                        TextFormatUtils.formatCount(videoCount)));
            }
        } else {
            if (videoCount > 1) {
                mTitleText.setText(getContext().getString(R.string.photo_videos_size, TextFormatUtils.formatCount(picCount),
                        TextFormatUtils.formatCount(videoCount)));
            } else {
                mTitleText.setText(getContext().getString(R.string.photo_video_size, TextFormatUtils.formatCount(picCount),
                        TextFormatUtils.formatCount(videoCount)));
            }
        }
        // mBottomText is set only after the bottom view is added at the end of XML inflation.
        mBottomText.setText(mTitleText.getText());
    }

}
