/*
 * Runs after each client tick. While the local player carries a corpse or coffin, it scales their
 * horizontal motion down. When the drop key goes from up to down with no screen open, it sends a
 * drop packet to the server for each thing being carried. The static flag keeps the key state from
 * the previous tick, so a held key sends packets on one tick only.
 */
package com.FenraNo.nyxar.corpse.client;

import com.FenraNo.nyxar.corpse.coffin.client.ClientCoffinCarryLookup;
import com.FenraNo.nyxar.network.PacketDropCarriedCoffin;
import com.FenraNo.nyxar.network.PacketDropCarriedCorpse;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * 客户端按键扫描器。
 *
 * 每个客户端 tick 轮询 Drop Item 键是否被按下；本地玩家正在搬运尸体时，
 * 按下的那一刻向服务端发送放下尸体的数据包。
 * 玩家的移动由客户端决定，所以搬运时的减速也在这里作用于本地玩家。
 */
@EventBusSubscriber(modid = "nyxar", value = Dist.CLIENT)
public class CorpseCarryClientEvents {

    /**
     * Drop-key state from the last tick that got past the screen check. It keeps its old value
     * while a screen is open, so a key held down as the screen closes counts as a new press only
     * if it was up before.
     */
    private static boolean wasDropPressed;

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) {
            return;
        }
        if (ClientCorpseCarryLookup.isCarryingCorpse(mc.player)) {
            // If both a corpse and a coffin are carried, both factors apply in the same tick: 0.88
            // * 0.74 ≈ 0.65 of the horizontal speed. Vertical motion is left alone so falling and
            // jumping are unchanged.
            slowDown(mc, 0.88);
        }
        if (ClientCoffinCarryLookup.isCarryingCoffin(mc.player)) {
            slowDown(mc, 0.74);
        }
        // 任何 Screen 打开时停止轮询
        if (mc.screen != null) {
            return;
        }

        boolean pressed = mc.options.keyDrop.isDown();
        // Rising edge only: a key held down sends nothing after its first tick, and the carry
        // check runs again here because the player may have been carrying nothing when the key
        // went down.
        if (pressed && !wasDropPressed && ClientCorpseCarryLookup.isCarryingCorpse(mc.player)) {
            PacketDistributor.sendToServer(new PacketDropCarriedCorpse());
        }
        if (pressed && !wasDropPressed && ClientCoffinCarryLookup.isCarryingCoffin(mc.player)) {
            PacketDistributor.sendToServer(new PacketDropCarriedCoffin());
        }
        wasDropPressed = pressed;
    }

    // 与服务端 CorpseCarryEvents / CoffinCarryEvents 相同的水平减速
    private static void slowDown(Minecraft mc, double factor) {
        Vec3 motion = mc.player.getDeltaMovement();
        mc.player.setDeltaMovement(motion.x * factor, motion.y, motion.z * factor);
    }
}
