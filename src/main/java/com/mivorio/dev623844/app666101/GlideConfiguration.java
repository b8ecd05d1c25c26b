package com.mivorio.dev623844.app666101;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {
    @Override
    public final void a(GlideBuilder builder) {
        // Glide decodes images as full 32-bit ARGB_8888, not the lower-memory RGB_565 format.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
