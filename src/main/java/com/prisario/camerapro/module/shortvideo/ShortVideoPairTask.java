/*
 * Runnable holding two filter effects for ShortVideoUI.updateFilterIcon, so the filter icon update
 * can be queued and run later with both values together.
 */
package com.prisario.camerapro.module.shortvideo;

import filter.FilterEffect;

public final class ShortVideoPairTask implements Runnable {
    public final ShortVideoUI ui;
    public final FilterEffect first;
    public final FilterEffect second;

    public ShortVideoPairTask(ShortVideoUI ui, FilterEffect first, FilterEffect second) {
        this.ui = ui;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        ShortVideoUI.updateFilterIcon(ui, first, second);
    }
}
