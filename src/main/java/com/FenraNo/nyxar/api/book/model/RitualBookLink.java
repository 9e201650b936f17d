/*
 * Closed set of navigation targets in the book: an entry, a page or anchor inside an entry, a tab,
 * a ritual, or an external web address. parse turns a prefixed string into one of these targets,
 * and each record's constructor enforces its own rules.
 */
package com.FenraNo.nyxar.api.book.model;

import java.net.URI;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/**
 * 书内内部/外部跳转描述
 */
public sealed interface RitualBookLink permits RitualBookLink.EntryLink,
        RitualBookLink.PageLink,
        RitualBookLink.AnchorLink,
        RitualBookLink.TabLink,
        RitualBookLink.RitualLink,
        RitualBookLink.ExternalLink {

    static RitualBookLink entry(ResourceLocation entryId) {
        return new EntryLink(entryId);
    }

    static RitualBookLink page(ResourceLocation entryId, int page) {
        return new PageLink(entryId, page);
    }

    static RitualBookLink tab(ResourceLocation tabId) {
        return new TabLink(tabId);
    }

    static RitualBookLink ritual(ResourceLocation ritualId) {
        return new RitualLink(ritualId);
    }

    static RitualBookLink external(URI uri) {
        return new ExternalLink(uri);
    }

    static RitualBookLink anchor(ResourceLocation entryId, String anchor) {
        return new AnchorLink(entryId, anchor);
    }

    /**
     * Returns empty instead of throwing for null, blank text, unknown prefixes and any parse
     * failure.
     */
    static Optional<RitualBookLink> parse(String value) {
        if (value == null || value.isBlank()) {
            return Optional.empty();
        }
        try {
            if (value.startsWith("http://") || value.startsWith("https://")) {
                return Optional.of(external(URI.create(value)));
            }
            if (value.startsWith("entry://")) {
                String raw = value.substring("entry://".length());
                return Optional.of(entry(ResourceLocation.parse(raw)));
            }
            if (value.startsWith("tab://")) {
                String raw = value.substring("tab://".length());
                return Optional.of(tab(ResourceLocation.parse(raw)));
            }
            if (value.startsWith("ritual://")) {
                String raw = value.substring("ritual://".length());
                return Optional.of(ritual(ResourceLocation.parse(raw)));
            }
            if (value.startsWith("anchor://")) {
                String raw = value.substring("anchor://".length());
                int separator = raw.lastIndexOf('/');
                // A slash at index 0 leaves no entry id, and a slash at the end leaves no anchor;
                // both give empty.
                if (separator <= 0 || separator >= raw.length() - 1) {
                    return Optional.empty();
                }
                ResourceLocation entryId = ResourceLocation.parse(raw.substring(0, separator));
                String anchor = raw.substring(separator + 1);
                return Optional.of(anchor(entryId, anchor));
            }
            if (value.startsWith("page://")) {
                String raw = value.substring("page://".length());
                int separator = raw.lastIndexOf('/');
                if (separator <= 0 || separator >= raw.length() - 1) {
                    return Optional.empty();
                }
                ResourceLocation entryId = ResourceLocation.parse(raw.substring(0, separator));
                int page = Integer.parseInt(raw.substring(separator + 1));
                return Optional.of(page(entryId, page));
            }
        } catch (RuntimeException exception) {
            return Optional.empty();
        }
        return Optional.empty();
    }

    record EntryLink(ResourceLocation entryId) implements RitualBookLink {
        public EntryLink {
            Objects.requireNonNull(entryId);
        }
    }

    record PageLink(ResourceLocation entryId, int page) implements RitualBookLink {
        public PageLink {
            Objects.requireNonNull(entryId);
            // Page indexes start at zero; negative values are rejected.
            if (page < 0) {
                throw new IllegalArgumentException("Page index cannot be negative");
            }
        }
    }

    record TabLink(ResourceLocation tabId) implements RitualBookLink {
        public TabLink {
            Objects.requireNonNull(tabId);
        }
    }

    record RitualLink(ResourceLocation ritualId) implements RitualBookLink {
        public RitualLink {
            Objects.requireNonNull(ritualId);
        }
    }

    record ExternalLink(URI uri) implements RitualBookLink {
        public ExternalLink {
            Objects.requireNonNull(uri);
            // The scheme check ignores case, so a URI built elsewhere with "HTTP" is accepted,
            // while parse admits only the lowercase prefixes.
            String scheme = uri.getScheme();
            if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                throw new IllegalArgumentException("Only HTTP and HTTPS links are supported");
            }
        }
    }

    /**
     * 跳转到指定条目的具体页锚点
     */
    record AnchorLink(ResourceLocation entryId, String anchor) implements RitualBookLink {
        public AnchorLink {
            Objects.requireNonNull(entryId);
            Objects.requireNonNull(anchor);
            // Anchors made only of whitespace are rejected; RitualBookEntry.findPageByAnchor never
            // matches a blank anchor.
            if (anchor.isBlank()) {
                throw new IllegalArgumentException("Anchor cannot be blank");
            }
        }
    }
}
