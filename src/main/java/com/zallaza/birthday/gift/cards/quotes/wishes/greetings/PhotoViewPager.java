package com.zallaza.birthday.gift.cards.quotes.wishes.greetings;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The pager of the photo screens (layout photo_main). */
public class PhotoViewPager extends ViewPager {
    /** A page still to be shown; the screens clear it when a page is selected. */
    Integer pendingPage;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
