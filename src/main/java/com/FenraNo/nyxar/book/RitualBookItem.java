/*
 * Binds an item to one ritual book id. Using the item on the client side asks
 * RitualBookOpenHandler to open that book. The server side only reports success and opens nothing.
 */
package com.FenraNo.nyxar.book;

import com.FenraNo.nyxar.api.book.RitualBookOpenHandler;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/// 仪式手册物品。
public final class RitualBookItem extends Item {
    private final ResourceLocation bookId;

    /// 创建仪式手册物品。
    public RitualBookItem(ResourceLocation bookId, Properties properties) {
        super(properties);
        // A null id fails here with NullPointerException at construction, not later when the book
        // is opened.
        this.bookId = Objects.requireNonNull(bookId);
    }

    /// 返回仪式手册编号。
    public ResourceLocation bookId() {
        return bookId;
    }

    /// 处理右键打开。
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Only the client side opens the book, since it is a screen. The server call just returns
        // a result.
        if (level.isClientSide()) {
            RitualBookOpenHandler.open(bookId);
        }
        // Both sides report success, and the client-side flag picks which success variant is
        // returned for this side.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }
}
