package com.mivorio.dev678369.app869679;

public final class AppResources {
    private AppResources() {
    }

    public static final class Styleables {
        /** Index 0 adjust flags (height 1, width 2), 1 heightRatio, 2 parentId, 3 widthRatio. */
        public static final int[] AspectRatioImageView = R.styleable.AspectRatioImageView;

        private Styleables() {
        }
    }
}
