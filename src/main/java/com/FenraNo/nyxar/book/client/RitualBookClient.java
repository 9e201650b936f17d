/*
 * Looks up a ritual book by id on the client and shows it in a RitualBookScreen. An unknown id is
 * ignored.
 */
package com.FenraNo.nyxar.book.client;

import com.FenraNo.nyxar.api.book.RitualBookApi;
import com.FenraNo.nyxar.api.book.model.RitualBookDefinition;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

/// 客户端魔典打开入口。
public final class RitualBookClient {
    private RitualBookClient() {
    }

    /// 打开指定魔典。
    public static void open(ResourceLocation bookId) {
        // The API is initialized before every lookup, so the book can be found even on the first
        // open.
        RitualBookApi.initialize();
        RitualBookDefinition book = RitualBookApi.findBook(bookId).orElse(null);
        // An unknown id leaves the current screen unchanged.
        if (book == null) {
            return;
        }
        Minecraft.getInstance().setScreen(new RitualBookScreen(book));
    }
}
