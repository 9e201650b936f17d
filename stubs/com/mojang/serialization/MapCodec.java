// Stand-in for DataFixerUpper's MapCodec (not the real library): here only a codec that rebuilds one value.
package com.mojang.serialization;

import java.util.function.Supplier;

public abstract class MapCodec<A> {
    public static <A> MapCodec<A> unit(Supplier<A> value) {
        return new MapCodec<>() {
            @Override
            public A decode() {
                return value.get();
            }
        };
    }

    public abstract A decode();
}
