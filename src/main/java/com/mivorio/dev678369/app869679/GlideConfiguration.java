package com.mivorio.dev678369.app869679;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a_2 {
    @Override
    public final void a(GlideBuilder builder) {
        // Stores PREFER_ARGB_8888, favouring full 8-bit-per-channel color over smaller formats.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
