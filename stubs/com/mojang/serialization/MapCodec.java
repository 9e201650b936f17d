// Stand-in for DataFixerUpper's MapCodec (not the real library): here only the codec a block returns from codec() (nothing decodes with it).
package com.mojang.serialization;

import java.util.function.Supplier;

public abstract class MapCodec<A> {
    public static <A> MapCodec<A> unit(Supplier<A> value) {
        // The supplier is never called here; the library's unit codec decodes to its value.
        return new MapCodec<>() {
        };
    }
}
