/*
 * Erases one chalk pixel on the server. The hit point is mapped onto the 16x16 grid of the chalk
 * layer above the clicked block, the way ChalkItem draws. The use passes when that pixel holds no
 * chalk, and otherwise clears it through ChalkData and plays a sliding sound.
 */
package com.FenraNo.nyxar.items;

import com.FenraNo.nyxar.common.data.ChalkData;
import com.FenraNo.nyxar.common.data.PixelData;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class SpongeItem extends Item {

    public SpongeItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        if (!(level instanceof ServerLevel serverLevel)) {
            return InteractionResult.SUCCESS; // 客户端不处理
        }

        BlockPos clickedPos = context.getClickedPos();
        // 粉笔画在点击方块上方一格（方块顶面）
        BlockPos chalkPos = clickedPos.above();

        // 点击位置映射到 16x16 像素网格，与 ChalkItem 相同
        double hitX = context.getClickLocation().x - clickedPos.getX();
        double hitZ = context.getClickLocation().z - clickedPos.getZ();
        // Block-relative hit coordinates are scaled by 16 and truncated. For example, 0.53 gives
        // 8.48, which becomes 8. The clamp keeps a hit exactly on the far edge, 1.0 giving 16, at
        // 15.
        int x = Math.min(15, Math.max(0, (int) (hitX * 16)));
        int z = Math.min(15, Math.max(0, (int) (hitZ * 16)));

        PixelData pixel = ChalkData.getPixel(serverLevel, chalkPos, x, z);
        // A missing pixel record and an undrawn pixel are treated alike, and the use passes.
        if (pixel == null || !pixel.drawn) {
            return InteractionResult.PASS;
        }

        ChalkData.clearPixel(serverLevel, chalkPos, x, z);
        serverLevel.playSound(null, chalkPos, SoundEvents.HONEY_BLOCK_SLIDE, SoundSource.BLOCKS, 0.5f, 1.4f);
        return InteractionResult.SUCCESS;
    }
}
