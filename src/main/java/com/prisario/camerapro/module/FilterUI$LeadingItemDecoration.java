/*
 * Adds a fixed leading gap before the first item of a RecyclerView on top of the base decoration's
 * offsets. The gap goes on the right in right-to-left layouts and on the left otherwise.
 */
package com.prisario.camerapro.module;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.animation.LayoutDirectionUtils;
import app.decoration.SpacingDecoration;

class FilterUI$LeadingItemDecoration extends SpacingDecoration {
    final FilterUI filterUi;
    final int leadingSpace;

    FilterUI$LeadingItemDecoration(FilterUI ui, int space) {
        // The base spacing is FilterUI's item spacing, as for its filter strip.
        super(ui.getSpace(), true, false, ui.getSpace(), ui.getSpace());
        this.filterUi = ui;
        this.leadingSpace = space;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(rect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        if (position == 0) {
            // The first item gets extra space on its leading side.
            if (LayoutDirectionUtils.isRtl()) {
                rect.right += this.leadingSpace;
            } else {
                rect.left += this.leadingSpace;
            }
        }
    }
}
