/*
 * Typed descriptor that pairs an element id with the class its elements must be instances of.
 * Equality, the hash and the string form all come from the id alone, so two descriptors with the
 * same id but different classes compare equal.
 */
package com.FenraNo.nyxar.api.book.element;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

/**
 * 资料书元素类型描述
 */
public final class BookElementType<T extends BookElement> {
    private final ResourceLocation id;
    private final Class<T> elementClass;

    public BookElementType(ResourceLocation id, Class<T> elementClass) {
        this.id = Objects.requireNonNull(id);
        this.elementClass = Objects.requireNonNull(elementClass);
    }

    public ResourceLocation id() {
        return id;
    }

    public Class<T> elementClass() {
        return elementClass;
    }

    /**
     * True for instances of the element class or any subclass, and false for null, because
     * isInstance rejects null.
     */
    public boolean supports(BookElement element) {
        return elementClass.isInstance(element);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof BookElementType<?> other)) {
            return false;
        }
        return id.equals(other.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
