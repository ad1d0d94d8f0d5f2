package com.prisario.adv.dialog.layout;

import android.view.View;

/**
 * What the exit dialog shows above its buttons: an ad, a gift, or both.
 */
public interface ExitLayout {

    View getContentView(boolean isReplaceAds);
}
