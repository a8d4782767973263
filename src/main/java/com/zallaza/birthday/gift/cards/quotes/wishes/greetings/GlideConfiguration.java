package com.zallaza.birthday.gift.cards.quotes.wishes.greetings;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.d.a;

public class GlideConfiguration implements a {
    @Override
    public final void a(GlideBuilder builder) {
        // Asks for 4 bytes per pixel; a 1000x1000 bitmap takes about 4 MB.
        builder.g = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
    }
}
