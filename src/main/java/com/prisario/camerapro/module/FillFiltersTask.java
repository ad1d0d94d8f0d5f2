/*
 * Runnable wrapper that, when run, asks the given filter set holder to fill its filters.
 */
package com.prisario.camerapro.module;

public final class FillFiltersTask implements Runnable {
   public final FilterUI.FilterSetHolder holder;

   public FillFiltersTask(FilterUI.FilterSetHolder holder) {
      this.holder = holder;
   }

   @Override
   public final void run() {
      this.holder.fillFilters();
   }
}
