package com.prisario.gallery.entity;

import android.text.TextUtils;

import java.util.Objects;

/**
 * One search term: typed text (0), a date (1), a place (2), or a media type: videos (3),
 * photos (4), GIFs (5). The keyword is what the user sees; the search value, when set, is what
 * the query matches, and otherwise the keyword is matched.
 */
public class SearchKeyword {
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_DATE = 1;
    public static final int TYPE_LOCATION = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_PHOTO = 4;
    public static final int TYPE_GIF = 5;

    private final int type;
    private final String keyword;
    private String searchValue;

    public SearchKeyword(int type, String keyword) {
        this.type = type;
        this.keyword = keyword;
    }

    public int getType() {
        return type;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getName() {
        return keyword;
    }

    public String getSearchValue() {
        return TextUtils.isEmpty(searchValue) ? keyword : searchValue;
    }

    public void setSearchValue(String searchValue) {
        this.searchValue = searchValue;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SearchKeyword)) return false;
        SearchKeyword that = (SearchKeyword) o;
        return type == that.type && Objects.equals(keyword, that.keyword);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, keyword);
    }
}
