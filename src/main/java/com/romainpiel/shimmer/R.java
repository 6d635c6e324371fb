package com.romainpiel.shimmer;

public final class R {

    public static final class attr {
        /** Reflection color attribute of ShimmerView. */
        public static final int reflectionColor = 0x7f04018e;
    }

    public static final class drawable {
        public static final int ic_launcher = 0x7f0800d6;
        public static final int mask = 0x7f0800f2;
        public static final int spot_mask = 0x7f08013a;
    }

    public static final class styleable {
        /** Attributes that can be used with a ShimmerView.
         @see #ShimmerView_reflectionColor
         */
        public static final int[] ShimmerView = {
                0x7f04018e
        };
        /**
          This symbol is the offset where the {@link com.romainpiel.shimmer.R.attr#reflectionColor}
          attribute's value can be found in the {@link #ShimmerView} array.
         */
        public static final int ShimmerView_reflectionColor = 0;
    }
}
