package com.prisario.photoeditor.view.freestyle.template;

import java.util.List;

/**
 * A freestyle template as read from the template file: how many photos it holds and where each
 * one goes.
 */
public class Template {

    private int amount;
    private List<LayoutInfo> layoutInfo;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public List<LayoutInfo> getLayoutInfo() {
        return layoutInfo;
    }

    public void setLayoutInfo(List<LayoutInfo> layoutInfo) {
        this.layoutInfo = layoutInfo;
    }
}
