/*
 * Lets each TemplateView report taps and long presses to its group.
 */
package com.prisario.photoeditor.view.template;

public interface OnTemplateOperationListener
{
    void onClickView(TemplateView templateMask);

    void onLongClickView(TemplateView templateMask);
}
