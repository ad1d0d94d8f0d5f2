package com.prisario.gallery.view.recyclerview;

/**
 * An adapter grouped in sections names the section of a position, for the fast scroll bar's toast.
 */
public interface SectionCallback {
    String getSectionTitle(int position);
}
